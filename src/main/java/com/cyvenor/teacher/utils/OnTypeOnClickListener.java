/*
 * A single callback that passes an int type code and an object.
 */
package com.cyvenor.teacher.utils;

public interface OnTypeOnClickListener {
    void OnTypeOnClickComplete(int type, Object object);
}
