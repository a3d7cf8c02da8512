/*
 * Declares the SDK's three callback methods with no behaviour of its own.
 */
package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's EMCallBack: the callback of an asynchronous SDK call
 * (login, logout, sending a message). The stand-in SDK calls it on the calling thread.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
