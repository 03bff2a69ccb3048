/*
 * Declares a selectable item with a rectangle setter and a listener of an empty handle type.
 */
package com.talbefen.snapwowforsnapchatphotofilters.customview.highlight;

public interface Highlightable {
	 interface HighlightHandle {

	}

 	public void setListener(HighlightHandle mListener);

	public void setRect(float left, float top, float right, float bottom);

	public boolean isSelected();

}
