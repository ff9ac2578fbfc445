// Stand-in for uk.co.senab.photoview.PhotoView (PhotoView library, not served): an ImageView for layouts, without zooming.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
