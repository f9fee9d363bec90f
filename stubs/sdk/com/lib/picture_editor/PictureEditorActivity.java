// Stand-in for the picture editor library's screen (com.lib.picture_editor): decodes the picture given as
// data, writes it to the "output" uri as a JPEG and finishes with RESULT_OK (RESULT_CANCELED on failure).
// Needs <activity android:name="com.lib.picture_editor.PictureEditorActivity"/> in the manifest.
package com.lib.picture_editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class PictureEditorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getData();
        Uri output = getIntent().getParcelableExtra(PictureEditor.EXTRA_OUTPUT);
        int result = RESULT_CANCELED;
        if (source != null && output != null) {
            try (InputStream in = getContentResolver().openInputStream(source);
                 OutputStream out = getContentResolver().openOutputStream(output)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    result = RESULT_OK;
                }
            } catch (Exception ignored) {
            }
        }
        setResult(result, result == RESULT_OK ? new Intent().putExtra(PictureEditor.EXTRA_OUTPUT, output) : null);
        finish();
    }
}
