// Stand-in for the colour picker library (not served by the registries): written from the app's calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
	void onColorSelected(int selectedColor);
}
