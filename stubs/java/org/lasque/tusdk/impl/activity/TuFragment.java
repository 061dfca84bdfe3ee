package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TuSDK's TuFragment (not served): here the album's headless fragment. It asks the
 * device's picker for pictures (several allowed), copies up to the component's maximum into the
 * cache folder and gives their paths to the delegate (no images when none could be read). A
 * cancelled pick ends without a result.
 */
public class TuFragment extends Fragment {

    public TuSdkComponent component;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            TuSdkResult result = new TuSdkResult();
            result.images = new ArrayList<>();
            Error error = null;
            for (Uri uri : uris.subList(0, Math.min(uris.size(), component.maxSelection))) {
                try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                    File file = new File(getActivity().getCacheDir(), "tusdk_" + System.nanoTime() + ".jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        in.transferTo(out);
                    }
                    ImageSqlInfo info = new ImageSqlInfo();
                    info.path = file.getPath();
                    result.images.add(info);
                } catch (Exception e) {
                    error = new Error(e);
                }
            }
            if (result.images.isEmpty()) {
                result.images = null; // nothing readable picked: no images, as the caller expects
            }
            component.delegate.onComponentFinished(result, error, this);
        }
        if (component.autoDismissWhenCompleted || resultCode != Activity.RESULT_OK) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
