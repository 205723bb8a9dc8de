/*
 * Holds a package-private VideoView field and has no behavior of its own.
 */
package com.sp.lib.widget.media;

import android.widget.VideoView;

public class SVideoView {

	VideoView videoView;
}
