// Stand-in for the maru icon ad cell, which can't be had here: a View that a layout inflates and that
// shows no icon.
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {
	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShouldDrawTitle(boolean shouldDrawTitle) {
	}

	public void addToIconLoader(IconLoader<?> iconLoader) {
	}
}
