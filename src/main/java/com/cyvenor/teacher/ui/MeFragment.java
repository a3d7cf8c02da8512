/*
 * This is an empty subclass of EaseMeFragment, so all of its behaviour comes from the parent.
 */
package com.cyvenor.teacher.ui;

public class MeFragment extends EaseMeFragment{
	
}
