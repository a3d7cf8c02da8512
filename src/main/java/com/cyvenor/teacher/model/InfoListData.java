/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.cyvenor.teacher.model;

public class InfoListData {
}
