/*
 * Lists the user's friends, filtered by name, so they can be picked, and keeps the picked ones.
 * fetchFriends sends an encrypted query to baby/getUserFriends through sendRequest with handler.
 * The reply comes back through deliverResponse into parseFriends, which decodes, decrypts and
 * parses it, then binds the list. The static accessors give the text watcher, handler and item
 * click listener classes a way into private state and methods. refreshSelectionOf rebuilds
 * selectedFriends from the adapter's checked states, and getSelectedFriends hands that selection
 * out.
 */
package me.belrinia.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.R;
import me.belrinia.android.domain.Users;

import unnamed.PublishUserFriendsHandler;
import unnamed.PublishUserFriendsItemClickListener;
import unnamed.PublishUserFriendsTextWatcher;
import unnamed.UserSelectAdapter;

public class PublishUserFriendsFragment extends BaseFragment {

    private Context context;
    private ListView listView;
    private View rootView;

    private EditText searchEdit;
    /**
     * The latest parsed reply. collectSelection pairs its list indices with the adapter's checked
     * states.
     */
    private Users searchResult;
    private Users selectedFriends;

    /**
     * selectedFriends may be null; collectSelection creates it when needed. It also goes into the
     * arguments, so a recreated fragment has it again.
     */
    public static PublishUserFriendsFragment newInstance(Context context, Users selectedFriends) {
        PublishUserFriendsFragment fragment = new PublishUserFriendsFragment();
        fragment.context = context;
        fragment.selectedFriends = selectedFriends;
        Bundle args = new Bundle();
        args.putSerializable("friends", selectedFriends);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publish_user_friends, container, false);

        listView = (ListView) rootView.findViewById(R.id.list);
        searchEdit = (EditText) rootView.findViewById(R.id.edittext_search);

        searchEdit.addTextChangedListener(new PublishUserFriendsTextWatcher(this));

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Takes the context and the selection again, because the fields set in newInstance are
        // lost when the system recreates the fragment.
        selectedFriends = (Users) getArguments().getSerializable("friends");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first request sends an empty name as the filter.
        fetchFriends("");
        super.onActivityCreated(savedInstanceState);
    }

    public static Context contextOf(PublishUserFriendsFragment fragment) {
        return fragment.context;
    }

    public static EditText searchEditOf(PublishUserFriendsFragment fragment) {
        return fragment.searchEdit;
    }

    public static void fetchFriendsOf(PublishUserFriendsFragment fragment, String name) {
        fragment.fetchFriends(name);
    }

    public static void refreshSelectionOf(PublishUserFriendsFragment fragment) {
        fragment.collectSelection();
    }

    private void fetchFriends(String name) {
        // Builds the JSON by concatenation. For example, uid 7 and name 'li' give
        // {"uid":"7","userName":"li"}. If encryption throws, the request goes out without a fields
        // entry.
        String oriString = "{\"uid\":\"" + app.getLoginUserId() + "\",\"userName\":\"" + name + "\"}";
        Map<String, String> values = new HashMap<String, String>();
        try {
            values.put("fields", helper.encrypt(oriString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRequest(handler, "baby/getUserFriends", values);
    }

    public static void deliverResponse(PublishUserFriendsFragment fragment, String result) {
        fragment.parseFriends(result);
    }

    private void parseFriends(String result) {
        String decryptedString = "";

        try {
            // The reply is URL-decoded as UTF-8 first, then decrypted. A failure in either step
            // hides the list and keeps the earlier searchResult.
            decryptedString = URLDecoder.decode(result, "UTF-8");
            decryptedString = helper.decrypt(decryptedString);
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable reply shows as a result without info: the list is hidden.
            listView.setVisibility(View.GONE);
            return;
        }

        searchResult = (new Gson()).fromJson(decryptedString, Users.class);
        // A parsed reply with no info list hides the list. Otherwise a new adapter is bound with
        // the current selection.
        if (searchResult.getInfo() == null) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            bindAdapter();
        }
    }

    private void bindAdapter() {
        UserSelectAdapter adapter = new UserSelectAdapter(context, searchResult, selectedFriends, app);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PublishUserFriendsItemClickListener(this));
    }

    /**
     * Built at construction with this fragment and passed to every sendRequest in fetchFriends.
     */
    Handler handler = new PublishUserFriendsHandler(this);

    /**
     * Rebuilds the selection from the checked states. An existing Users object is reused with its
     * list cleared first, so picks not in the current results are dropped. For example, results
     * [a, b, c] with rows 0 and 2 checked give [a, c]. Needs a searchResult with info, which only
     * a successful parseFriends sets.
     */
    private void collectSelection() {
        if (selectedFriends == null) {
            selectedFriends = new Users();
        } else {
            selectedFriends.getInfo().clear();
        }

        int count = searchResult.getInfo().size();
        for (int i = 0; i < count; i++) {
            if (UserSelectAdapter.getCheckedStates().get(i))
                selectedFriends.getInfo().add(searchResult.getInfo().get(i));
        }
    }

    public Users getSelectedFriends() {
        return selectedFriends;
    }
}
