package com.veldania.souyue.activity;

/**
 * Told which entry of a picker (such as the share menu) the user chose.
 */
public interface PickerMethod {

	/**
	 * position is the index of the chosen entry in the picker.
	 */
	void loadData(int position);
}
