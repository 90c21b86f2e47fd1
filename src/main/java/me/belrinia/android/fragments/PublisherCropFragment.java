/*
 * Shows the image at imagePath in a CropImageView and lets the user cut it, writing the result
 * back to that same path. loadImage decodes the file during onCreateView. If decoding works,
 * showBitmap resets the view and makes an ImageCropper over it with the activity's handler. If
 * not, a toast is shown and the activity finishes. Cancel resets the cropper and confirm saves its
 * cropped bitmap over imagePath, and both then finish the activity.
 */
package me.belrinia.android.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import me.belrinia.android.R;
import me.belrinia.android.ui.ActivityPublisherCrop;
import me.belrinia.android.widget.CropImageView;

import unnamed.ImageCropper;

public class PublisherCropFragment extends BaseFragment implements OnClickListener {

    private Context context;
    private View rootView;

    private CropImageView cropView;
    private Button cancelButton;
    private Button confirmButton;

    private Bitmap bitmap;

    /**
     * Made anew in showBitmap for each loaded bitmap. Both buttons use it, so they depend on the
     * image having decoded.
     */
    private ImageCropper cropper;

    String imagePath = null;
    private Handler handler;

    /**
     * The handler is handed to the ImageCropper created for each loaded bitmap. imagePath also goes
     * into the arguments, and onCreate takes the context and handler from the activity, so a
     * recreated fragment has them again.
     */
    public static PublisherCropFragment newInstance(Context context, String imagePath, Handler handler) {
        PublisherCropFragment fragment = new PublisherCropFragment();
        fragment.context = context;
        fragment.imagePath = imagePath;
        fragment.handler = handler;
        Bundle args = new Bundle();
        args.putString("imagePath", imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publisher_crop, container, false);

        cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        confirmButton = (Button) rootView.findViewById(R.id.button_confirm);
        cropView = (CropImageView) rootView.findViewById(R.id.crop_image);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        loadImage();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        imagePath = getArguments().getString("imagePath");
        // The handler is fetched from the hosting ActivityPublisherCrop, so this fragment only
        // works inside that activity.
        handler = ActivityPublisherCrop.getHandler((ActivityPublisherCrop) getActivity());
    }

    private void showBitmap(Bitmap bitmap) {
        // The view is reset and given the bitmap first. The cropper is created afterwards, over
        // the prepared view.
        cropView.reset();
        cropView.setImageBitmap(bitmap);
        cropView.setBitmap(bitmap, true);
        cropper = new ImageCropper(context, cropView, handler);
        cropper.setBitmap(bitmap);
    }

    private void loadImage() {
        bitmap = BitmapFactory.decodeFile(imagePath);
        try {
            bitmap = BitmapFactory.decodeFile(imagePath);
            // decodeFile gives null for a missing or unreadable file. That case, and any
            // exception, shows the toast and finishes the activity.
            if (bitmap == null) {
                Toast.makeText(context, "没有找到图片", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                showBitmap(bitmap);
            }
        } catch (Exception e) {
            Toast.makeText(context, "没有找到图片", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                // Cancel restores the cropper and leaves the file untouched.
                cropper.reset();
                getActivity().finish();
                break;
            case R.id.button_confirm:
                Bitmap crop = cropper.getCroppedBitmap();
                // Writes the cropped bitmap to imagePath, the file this screen was opened with.
                cropper.saveBitmap(crop, imagePath);
                getActivity().finish();
                break;
        }
    }
}
