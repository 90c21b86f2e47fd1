/*
 * Edits one upload record before it is saved or published. populateFields copies the UploadInfo's
 * cover, format icon, share flags, board and text into the views, and the user then changes them
 * through clicks and picker screens. The board and friend pickers reply through onActivityResult,
 * which routes by request code to applyBoard or applyFriends. The crop screen is started without a
 * result, and its change is picked up in onResume. saveUpload writes the editor's state back into
 * the same UploadInfo and stores it through UploadInfoDao, and publish, a draft save and discard
 * then close the host activity.
 */
package me.belrinia.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.domain.User;
import me.belrinia.android.domain.Users;
import me.belrinia.android.ui.ActivityPublishUserFriends;
import me.belrinia.android.ui.ActivityPublisherCrop;
import me.belrinia.android.ui.ActivityUserBoard;
import me.belrinia.android.ui.VideoMediaRecorder;

import unnamed.AppUtils;
import unnamed.ImageUtils;
import unnamed.RichTextUtils;
import unnamed.UiUtils;
import unnamed.UploadInfoDao;

/**
 * 发布片段
 */
public class PublishFragment extends BaseFragment implements OnClickListener {

    /**
     * Request codes for the two pickers started with startActivityForResult. onActivityResult
     * tells their replies apart by these values, so the two must stay distinct.
     */
    private static int requestBoard = 10;
    private static int requestFriends = 11;

    private Context context;
    private View rootView;

    /**
     * 0 means no board is chosen: publish refuses to go on, and saveUpload stores board 0 with an
     * empty name. It is set from the record in populateFields or from the board picker's reply.
     */
    private long boardId = 0;
    /**
     * Path of the cover shown in imageView and handed to the crop screen. It stays null until
     * populateFields finds a record, and onResume skips redrawing while it is null.
     */
    private String imagePath;

    private String rawText;
    /**
     * Friends last returned by the picker. They are sent back to it so earlier picks start
     * selected, and they are the source of the mentions appendMentions adds.
     */
    private Users friends;

    /**
     * The record being edited. saveUpload changes and saves this same object, so repeated saves
     * build on one instance.
     */
    private UploadInfo uploadInfo;

    private RelativeLayout boardLayout;
    private FrameLayout imageContainer;
    private ImageView imageView;
    private ImageView formatIcon;

    private EditText contentEdit;
    private ImageButton hashtagButton;
    private ImageButton friendsButton;

    private ImageButton shareWbButton;
    private ImageButton shareWxButton;
    private ImageButton shareQqButton;

    private TextView boardNameView;

    /**
     * Share choices, toggled by the three buttons and stored in the record as 1 or 0. Each flag's
     * button image is kept in step with it.
     */
    private boolean shareWb = false;
    private boolean shareWx = false;
    private boolean shareQq = false;

    /**
     * populateFields does nothing when uploadInfo is null, but saveUpload and discard use it
     * directly. uploadInfo also goes into the arguments, so a recreated fragment has it again.
     */
    public static PublishFragment newInstance(Context context, UploadInfo uploadInfo) {
        PublishFragment fragment = new PublishFragment();
        fragment.context = context;
        fragment.uploadInfo = uploadInfo;
        Bundle args = new Bundle();
        args.putSerializable("uploadInfo", uploadInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only looks up the views and routes all seven clickable ones to onClick. Filling them from
     * the record waits for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publish, container, false);

        boardLayout = (RelativeLayout) rootView.findViewById(R.id.layout_board);

        imageContainer = (FrameLayout) rootView.findViewById(R.id.container_image);
        hashtagButton = (ImageButton) rootView.findViewById(R.id.button_hashtag);
        friendsButton = (ImageButton) rootView.findViewById(R.id.button_friend);

        shareWbButton = (ImageButton) rootView.findViewById(R.id.button_share_wb);
        shareWxButton = (ImageButton) rootView.findViewById(R.id.button_share_wx);
        shareQqButton = (ImageButton) rootView.findViewById(R.id.button_share_qq);

        imageView = (ImageView) rootView.findViewById(R.id.image);
        formatIcon = (ImageView) rootView.findViewById(R.id.icon_format);
        contentEdit = (EditText) rootView.findViewById(R.id.edittext_content);
        boardNameView = (TextView) rootView.findViewById(R.id.text_board_name);

        boardLayout.setOnClickListener(this);

        imageContainer.setOnClickListener(this);
        hashtagButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);

        shareWbButton.setOnClickListener(this);
        shareWxButton.setOnClickListener(this);
        shareQqButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the context and the record again from the activity and the arguments, because the
        // fields set in newInstance are not kept when the system recreates the fragment.
        context = getActivity();
        uploadInfo = (UploadInfo) getArguments().getSerializable("uploadInfo");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before the super call. The views from onCreateView already exist at this point, so
        // populateFields can fill them.
        populateFields();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The crop screen writes the cover file in place; show it again on return.
        if (imagePath != null)
            imageView.setImageBitmap(ImageUtils.decodeLocalBitmap(imagePath));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Dispatches by view id. Only the board and friend pickers report back through
     * onActivityResult. The crop screen returns nothing and is noticed in onResume.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_board:
                Intent intent = new Intent(context, ActivityUserBoard.class);
                startActivityForResult(intent, requestBoard);
                break;

            case R.id.container_image:
                Intent cropIntent = new Intent(context, ActivityPublisherCrop.class);
                cropIntent.putExtra("imgPath", imagePath);
                startActivity(cropIntent);
                break;

            case R.id.button_hashtag:
                insertHashtag();
                break;

            case R.id.button_friend:
                Intent friendsIntent = new Intent(context, ActivityPublishUserFriends.class);
                // Sends the current selection, which may be null, so the picker can start from it.
                friendsIntent.putExtra("friends", friends);
                startActivityForResult(friendsIntent, requestFriends);
                break;

            case R.id.button_share_wb:
                // Each share button flips its flag and swaps its image between the plain and the
                // selected drawable. For example, two taps bring back the plain image and false.
                shareWb = !shareWb;
                if (shareWb)
                    shareWbButton.setImageResource(R.drawable.compose_sinabutton_selected);
                else
                    shareWbButton.setImageResource(R.drawable.compose_sinabutton);
                break;

            case R.id.button_share_wx:
                shareWx = !shareWx;
                if (shareWx)
                    shareWxButton.setImageResource(R.drawable.compose_wechatbutton_selected);
                else
                    shareWxButton.setImageResource(R.drawable.compose_wechatbutton);
                break;

            case R.id.button_share_qq:
                shareQq = !shareQq;
                if (shareQq)
                    shareQqButton.setImageResource(R.drawable.compose_qqbutton_selected);
                else
                    shareQqButton.setImageResource(R.drawable.compose_qqbutton);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle extras = null;
        // Only RESULT_OK replies are handled. A cancelled picker leaves boardId and friends as
        // they were.
        switch (resultCode) {
            case Activity.RESULT_OK:
                extras = data.getExtras();

                if (requestCode == requestBoard) {
                    applyBoard(extras);
                } else if (requestCode == requestFriends) {
                    applyFriends(extras);
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void populateFields() {
        if (uploadInfo != null) {
            imagePath = uploadInfo.getFile_image_path();
            // Falls back to the original image when the processed path is null or empty. The path
            // chosen here is also the key discard() deletes by.
            if (imagePath == null || imagePath.equals("")) {
                imagePath = uploadInfo.getFile_image_original();
            }

            imageView.setImageBitmap(ImageUtils.decodeLocalBitmap(imagePath));
            // Picks the overlay icon by format: mp4 gets the play icon and jpg the view icon, and
            // any other value leaves the layout's icon. The format is compared without a null
            // check, so the record must carry one.
            if (uploadInfo.getFile_format().equals("mp4")) {
                formatIcon.setImageResource(R.drawable.list_cover_more_play);
            } else if (uploadInfo.getFile_format().equals("jpg")) {
                formatIcon.setImageResource(R.drawable.list_cover_more_view);
            }

            // Stored share values are ints, and only 1 counts as on. For example, a stored 2 or -1
            // starts that toggle off.
            shareWb = (uploadInfo.getShare_wb() == 1);
            shareWx = (uploadInfo.getShare_wx() == 1);
            shareQq = (uploadInfo.getShare_qq() == 1);

            if (shareWb)
                shareWbButton.setImageResource(R.drawable.compose_sinabutton_selected);
            else
                shareWbButton.setImageResource(R.drawable.compose_sinabutton);

            if (shareWx)
                shareWxButton.setImageResource(R.drawable.compose_wechatbutton_selected);
            else
                shareWxButton.setImageResource(R.drawable.compose_wechatbutton);

            if (shareQq)
                shareQqButton.setImageResource(R.drawable.compose_qqbutton_selected);
            else
                shareQqButton.setImageResource(R.drawable.compose_qqbutton);

            boardId = uploadInfo.getBoard_id();
            // The board name is shown only for a positive id. Otherwise the layout's text stays,
            // and saveUpload would store board 0.
            if (boardId > 0)
                boardNameView.setText(uploadInfo.getBoard_name());

            rawText = uploadInfo.getRaw_text();
            if (rawText != null && !rawText.equals("")) {
                // The stored text is turned into rich text by RichTextUtils.toRichText and
                // appended to whatever the field holds. A null or empty text adds nothing.
                contentEdit.append(RichTextUtils.toRichText(rawText, context));
            }
        }
    }

    private void applyBoard(Bundle bundle) {
        // A reply without board_id gives 0, which publish treats as no board.
        boardId = bundle.getLong("board_id", 0);
        boardNameView.setText(bundle.getString("board_name"));
    }

    private void applyFriends(Bundle bundle) {
        // Replaces the kept selection, then appends a mention for every friend in it who is not
        // mentioned yet (the picker returns the earlier picks too).
        friends = (Users) bundle.getSerializable("friends");
        appendMentions();
    }

    private void appendMentions() {
        // Does nothing for a null selection or an empty list.
        if (friends != null && friends.getInfo().size() >= 1) {
            int userCount = friends.getInfo().size();
            for (int i = 0; i < userCount; i++) {
                String mentionStr = "@" + friends.getInfo().get(i).getUsername();
                // A friend counts as already mentioned when the text contains '@name' followed by
                // a space, the form this loop appends. For example, with '@abc ' present, abc is
                // skipped and only new names are added.
                if (contentEdit.getText().toString().contains(mentionStr + " "))
                    continue;
                int length = mentionStr.length();
                try {
                    // Each mention is drawn as a bitmap and laid as an ImageSpan over the same
                    // '@name' characters. The text therefore still holds the plain name for saving
                    // and for the duplicate check above, while the image is what is shown.
                    Bitmap bitmap = RichTextUtils.createMentionBitmap(context, 0, 20, mentionStr,
                            14, R.color.blue);
                    ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                    SpannableString spannableString = new SpannableString(mentionStr);
                    spannableString.setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentEdit.append(spannableString);
                    contentEdit.append(" ");
                } catch (Exception e) {
                    // A failure for one friend is only logged, and the loop goes on to the next.
                    e.printStackTrace();
                }
            }
        }
    }

    private void insertHashtag() {
        int start = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();
        // A cursor at or past the end, or no cursor (-1), appends; any other position inserts at
        // the cursor. For example, 'ab' with the cursor at 2 becomes 'ab##' and the selection
        // moves to 3.
        if (start < 0 || start >= editable.length()) {
            editable.append("##");
        } else {
            editable.insert(start, "##");
        }
        // place the cursor between the two '#'
        contentEdit.setSelection(start + 1);
    }

    /**
     * Copies the editor's state into uploadInfo and saves it, with isDraft stored as given: 1 from
     * a draft save, 0 from publish. Tags are always reset to empty and privacy to 0, whatever the
     * record held. Requires a non-null uploadInfo.
     */
    public void saveUpload(int isDraft) {
        // board
        if (boardId > 0) {
            uploadInfo.setBoard_id(boardId);
            uploadInfo.setBoard_name(boardNameView.getText().toString());
        } else {
            uploadInfo.setBoard_id(0);
            uploadInfo.setBoard_name("");
        }

        // raw text
        if (contentEdit.getText() != null) {
            uploadInfo.setRaw_text(contentEdit.getText().toString());
        } else {
            uploadInfo.setRaw_text("");
        }

        // at uids
        uploadInfo.setAt_uid(RichTextUtils.extractAtUids(contentEdit.getText(), context));

        // tags
        uploadInfo.setTags("");

        // privacy
        uploadInfo.setIs_private(0);

        // user info
        uploadInfo.setUser_id(app.getLoginUserId());

        // sharing
        uploadInfo.setShare_qq(shareQq ? 1 : 0);
        uploadInfo.setShare_wb(shareWb ? 1 : 0);
        uploadInfo.setShare_wx(shareWx ? 1 : 0);

        // draft
        uploadInfo.setIs_draft(isDraft);

        // After saving, a draft closes the screen here. publish passes 0 and does its own closing.
        new UploadInfoDao(context).save(uploadInfo);

        // Only a draft save closes the publisher (and the recorder that made the draft) here.
        if (isDraft == 1) {
            finishRecorder();
            getActivity().finish();
        }
    }

    /** The recorder's part ends with the publish screen: its recording is published, kept or dropped. */
    private void finishRecorder() {
        // Finds the recorder by its class's simple name. If none is found, nothing else is closed.
        Activity recorder = BaseService.findActivity(VideoMediaRecorder.class.getSimpleName());
        if (recorder != null)
            recorder.finish();
    }

    /**
     * 直接发布
     */
    public void publish() {
        // Publishing needs a board: with boardId 0 a toast is shown and nothing is saved or
        // closed.
        if (boardId == 0) {
            Toast.makeText(context, "请选择一个相册", Toast.LENGTH_SHORT).show();
        } else {
            saveUpload(0);
            // The app is marked busy only after the record is saved as a non-draft, and before
            // both screens close.
            app.setBusy(true);
            finishRecorder();
            getActivity().finish();
        }
    }

    /**
     * Requires a non-null uploadInfo. Both branches end the host activity.
     */
    public void discard() {
        // Only non-drafts are discarded: their stored record is deleted by imagePath, then their
        // cover, video and video folder. Drafts just close the screen.
        if (uploadInfo.getIs_draft() == 0) {
            new UploadInfoDao(context).deleteByImage(imagePath);
            // Receives the shown path, the record's processed image path, the parent folder of the
            // video object (null when the record has none) and the video path.
            UiUtils.uploadPublish(
                    imagePath,
                    uploadInfo.getFile_image_path(),
                    uploadInfo.getFile_video_obj() == null ? null : AppUtils.getParentPath(uploadInfo.getFile_video_obj()),
                    uploadInfo.getFile_video_path());
            finishRecorder();
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }
}
