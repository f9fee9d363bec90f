// Stand-in for the picture editor library (com.lib.picture_editor.PictureEditor): start() opens
// PictureEditorActivity, which writes the picture to the output uri (as a JPEG) and returns it to the
// caller in the "output" extra, as the editor does; the editing screen itself is not there.
package com.lib.picture_editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PictureEditor {
    public static final String EXTRA_OUTPUT = "output";
    private final Uri source;
    private final Uri output;

    private PictureEditor(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static PictureEditor of(Uri source, Uri output) {
        return new PictureEditor(source, output);
    }

    public void start(Context context, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PictureEditorActivity.class)
                .setData(source).putExtra(EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }
}
