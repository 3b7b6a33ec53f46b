/*
 * Shows the user's OPDS libraries in a list read from the database and lets the user open, add,
 * rename, re-point and delete them. Adding a library, or changing its URL, runs an OpdsLoadTask
 * whose listener, AddLibraryTask or AddOpdsSiteTask, receives the loaded library. Each new load
 * cancels the previous one. After each change, the database, the list shared with the adapter and
 * the edit button are kept in step through notifyDataSetChanged, adjustListHeight and
 * updateEditButton. Delete mode is the adapter's flag: the edit button toggles it, and back ends
 * it.
 */
package com.gartetor.bookstore.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.core.BaseFragment;
import com.chaoxing.core.widget.AlertDialogBuilder;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.dao.OpdsLibraryDao;
import com.gartetor.bookstore.task.OpdsLoadTask;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.util.OpdsLoadListener;
import com.gartetor.bookstore.util.OpdsUtils;
import com.gartetor.util.DisplayUtils;
import com.gartetor.util.HashUtils;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;


/**
 * Implements the adapter's delete callback itself, so the removeLibrary method here is what a
 * row's delete icon triggers.
 */
public class OpdsLibraryFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        OpdsLibraryAdapter.LibraryDeleteListener {

    /**
     * The same list object the adapter displays; changes made here appear after
     * notifyDataSetChanged.
     */
    private List<OpdsLibraryInfo> libraries;

    private ListView listView;
    private OpdsLoadTask loadTask;
    private OpdsLibraryAdapter adapter;
    private OpdsLibraryDao libraryDao;
    private Button editButton, addButton;
    ProgressCallback callback;

    public static OpdsLibraryFragment newInstance() {
        OpdsLibraryFragment fragment = new OpdsLibraryFragment();
        // A newly constructed fragment has no arguments, so this always creates an empty Bundle.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This empty list is replaced at once by setupAdapter with the list loaded from the
        // database.
        libraries = new ArrayList<OpdsLibraryInfo>();
        // onActivityCreated runs after onCreateView, so listView and editButton already exist when
        // setupAdapter uses them.
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opdslib, null);
        listView = (ListView) view.findViewById(R.id.opdsLisbrary);
        editButton = (Button) view.findViewById(R.id.btnEdite);
        editButton.setOnClickListener(this);
        addButton = (Button) view.findViewById(R.id.btnAdd);
        addButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ProgressCallback, or this cast throws
        // ClassCastException during attach.
        callback = (ProgressCallback) activity;
    }

    public void setupAdapter() {
        // Loads first so updateEditButton sees the current entries; on the first call adapter is
        // still null, so updateEditButton only sets the button's visibility.
        libraries = loadLibraryList();

        updateEditButton();
        adapter = new OpdsLibraryAdapter(getActivity(), libraries);
        listView.setAdapter(adapter);
        // Must follow setAdapter, because adjustListHeight reads the row count from the list's
        // adapter.
        adjustListHeight(listView);
        adapter.setListener(this);
        listView.setOnItemClickListener(this);

    }

    // Sizes the list to show every row (44dp each) plus dividers.
    public void adjustListHeight(ListView listView) {
        ListAdapter listAdapter = listView. getAdapter();
        // With no adapter there are no rows to measure, so the height is left unchanged.
        if (null == listAdapter)
            return;

        int heignt = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {

            heignt += DisplayUtils.dipToPx(getActivity(), 44f);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dh = listView.getDividerHeight();
        // Example: 3 rows at 44dp on a density-2 screen with 1px dividers give 264 + 1 * 2 =
        // 266px. With zero rows, the result is minus one divider height.
        params.height = heignt + dh
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    private List<OpdsLibraryInfo> loadLibraryList() {
        // The DAO is created once and reused, and onDestroy closes it.
        if (libraryDao == null) {
            libraryDao = new OpdsLibraryDao(getActivity());
        }
        OpdsUtils.initLibraries(getActivity(), libraryDao);
        OpdsUtils.updateLibraries(libraryDao);
        return libraryDao.getLibraries();

    }

    private boolean hasOpdsSite(List<OpdsLibraryInfo> libraries) {
        for (OpdsLibraryInfo library : libraries) {
            // Returns true as soon as one entry has book type zero or below; these entries are the
            // ones delete mode can edit.
            if (OpdsUtils.getBookType(library) <= 0) {
                return true;
            }
        }
        return false;
    }

    protected void showAddDialog() {
        View v = createDialogView();
        ((TextView) v.findViewById(R.id.tvTitle)).setText(R.string.add_opdslib);
        v.findViewById(R.id.opds_add_tip).setVisibility(View.VISIBLE);
        EditText name = (EditText) v.findViewById(R.id.myedit1);
        EditText url = (EditText) v.findViewById(R.id.myedit2);
        name.setHint(getString(R.string.input_opdslib_name));
        url.setHint(getString(R.string.input_opdslib_url));
        // The visible-password variation turns off suggestions and autocorrect for the URL field
        // while keeping the text readable.
        url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        // Both listeners receive the builder itself so they can dismiss it, or have it shown
        // again, later.
        dialog.setPositiveButton(R.string.yes, new AddLibraryConfirmListener(this, name, url, dialog));
        dialog.setNegativeButton(R.string.no, new AddLibraryCancelListener(this, dialog));
        dialog.setView(v);
        dialog.show();
    }

    private View createDialogView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_default_alert, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    void saveNewLibrary(EditText nameInput, EditText urlInput, Dialog dialog) {
        String name = nameInput.getText().toString();
        String url = urlInput.getText().toString();
        // Checks run in this order: an empty name opens the empty-name prompt; a name with an
        // empty URL shows the empty-URL message; a name with an invalid URL shows the not-exist
        // message. A name of only spaces counts as present, because only equals("") is tested.
        // Only a non-empty name with a valid URL reaches the else branch.
        if ((name == null || name.equals("")) || !UrlUtils.isValidUrl(url))
            if ((name != null) && !name.equals("")) {
                if (url != null && !url.equals("")) {
                    if (!UrlUtils.isValidUrl(url))
                        NetworkNotifier.showMessage(getActivity(), R.string.opds_url_not_exist);
                } else {
                    NetworkNotifier.showMessage(getActivity(), R.string.opds_url_cannot_empty);
                    return;
                }
            } else {
                showEmptyNameDialog(dialog);
            }
        else{
            // The earlier load is cancelled before loadTask is overwritten, because this field is
            // the only handle onDestroy can cancel.
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = new OpdsLoadTask(getActivity());
            loadTask.setTaskListener(new AddLibraryTask(this, name, dialog));
            OpdsLoadListener listener = new OpdsLoadListener();
            loadTask.setLoadListener(listener);
            loadTask.execute(new String[]{url});
            // The dialog closes right away; AddLibraryTask shows it again if the load returns
            // null.
            dialog.dismiss();
        }
    }

    protected void showEditDialog(OpdsLibraryInfo library) {
        View v = createDialogView();
        ((TextView) v.findViewById(R.id.tvTitle)).setText(R.string.edite_opdslib);
        EditText nameInput = (EditText) v.findViewById(R.id.myedit1);
        EditText urlInput = (EditText) v.findViewById(R.id.myedit2);
        // Hints are cleared because the fields start out filled with the library's current title
        // and URL.
        nameInput.setHint(null);
        urlInput.setHint(null);
        nameInput.setText(library.getTitle());
        urlInput.setText(library.getMainUrl());
        urlInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        dialog.setPositiveButton(R.string.yes, new EditLibraryConfirmListener(this, library, nameInput, urlInput, dialog));
        dialog.setNegativeButton(R.string.no, new EditLibraryCancelListener(this, dialog));
        dialog.setView(v);
        dialog.show();
    }

    final void saveEditedLibrary(OpdsLibraryInfo info,
                                 EditText nameInput, EditText urlInput, Dialog dialog) {
        String name = nameInput.getText().toString();
        String url = urlInput.getText().toString();

        if ((name == null || name.equals("")) || !UrlUtils.isValidUrl(url)) {
            if ((name != null) && !name.equals("")) {
                if (url != null && !url.equals("")) {
                    if (!UrlUtils.isValidUrl(url))
                        NetworkNotifier.showMessage(getActivity(), R.string.opds_url_not_exist);
                } else {
                    NetworkNotifier.showMessage(getActivity(), R.string.opds_url_cannot_empty);
                    return;
                }
            } else {
                showEmptyNameDialog(dialog);
            }
        } else {
            // An unchanged URL needs no network load, so rebuildLibrary only saves the new title,
            // and only if it differs.
            if (url.equals(info.getMainUrl())) {
                rebuildLibrary(name, url, info);
            } else {
                if (loadTask != null && !loadTask.isCancelled()) {
                    loadTask.cancel(true);
                }
                loadTask = new OpdsLoadTask(getActivity());
                // A changed URL is loaded first; AddOpdsSiteTask receives the result together with
                // the new name, the URL and the original entry.
                loadTask.setTaskListener(new AddOpdsSiteTask(this, name, url, info, dialog));
                OpdsLoadListener listener = new OpdsLoadListener();
                loadTask.setLoadListener(listener);
                loadTask.execute(new String[]{url});
            }
            // Once input is valid, both branches dismiss the dialog without waiting for any load
            // to finish.
            dialog.dismiss();
        }
    }

    private void showEmptyNameDialog(Dialog dialog) {
        AlertDialogBuilder emptyTip = new AlertDialogBuilder(getActivity());
        emptyTip.setMessage(R.string.opds_name_cannot_empty);
        emptyTip.setPositiveButton(R.string.yes, new DismissThenShowListener(this, emptyTip, dialog));
        emptyTip.setNegativeButton(R.string.no, new DismissListener(this, emptyTip));
        emptyTip.show();
    }

    /**
     * Builds a new entry instead of changing the old one: summary and order are copied, title and
     * URL come from the input, and the uuid is the hash of the URL, so it changes whenever the URL
     * changes.
     */
    protected OpdsLibraryInfo rebuildLibrary(String name, String path, OpdsLibraryInfo library) {
        OpdsLibraryInfo editedLibrary = new OpdsLibraryInfo();
        editedLibrary.setSummary(library.getSummary());
        editedLibrary.setOrder(library.getOrder());
        editedLibrary.setTitle(name);
        editedLibrary.setMainUrl(path);
        editedLibrary.setUuid(HashUtils.hash(path));

        // Same URL: the uuid is unchanged, so an in-place update is enough, and it is skipped when
        // the title is also unchanged. Different URL: the old row is deleted by its uuid, and the
        // new one is inserted only if that delete succeeded.
        if (path.equals(library.getMainUrl())) {
            if (!library.getTitle().equals(name)) {
                libraryDao.updateLibrary(editedLibrary);
                refreshList();
            }
        } else if (libraryDao.deleteLibrary(library.getUuid())) {
            libraryDao.insertLibrary(editedLibrary);
            refreshList();
        }
        // Returned whether or not anything was saved.
        return editedLibrary;
    }

    private void refreshList() {
        if (adapter != null && libraries != null) {
            // Refills the shared list in place so the adapter, which holds the same object, sees
            // the change. The trailing null is a placeholder row, drawn empty by the adapter, and
            // the adapter's addLibrary inserts before it.
            libraries.clear();
            libraries.addAll(libraryDao.getLibraries());
            libraries.add(null);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a pending load and closes the DAO so that neither outlives the fragment.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        if (libraryDao != null) {
            libraryDao.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnEdite:
                // Pressing the button in delete mode leaves delete mode (true means finished);
                // otherwise it tries to enter delete mode.
                if (adapter.isDeleteMode())
                    setEditMode(true);
                else
                    setEditMode(false);
                break;
            case R.id.btnAdd:
                onAddClicked();
                break;
        }

    }

    /**
     * With complete true, delete mode ends. With complete false, delete mode starts only if
     * updateEditButton finds an editable entry; with none, the button stays hidden and the mode is
     * unchanged.
     */
    private void setEditMode(boolean complete) {
        if (complete) {
            editButton.setText(R.string.edit);
            adapter.setDeleteMode(false);
            adapter.notifyDataSetChanged();
            updateEditButton();
        } else if (updateEditButton()) {
            editButton.setText(R.string.done);
            adapter.setDeleteMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the edit button when some entry has book type zero or below. Otherwise it hides the
     * button, resets its label and forces delete mode off. The return value tells setEditMode
     * whether entering delete mode is allowed.
     */
    private boolean updateEditButton() {
        boolean show = hasOpdsSite(libraries);
        if (show) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setText(R.string.edit);
            editButton.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setDeleteMode(false);
                adapter.notifyDataSetChanged();
            }
        }
        return show;
    }

    protected void addLibrary(String name, OpdsLibraryInfo info) {
        // The user's name replaces the loaded title, and the summary is cleared, before the
        // duplicate check and the insert.
        info.setTitle(name);
        info.setSummary("");
        // Duplicates are detected by uuid; an existing uuid shows a message and nothing is
        // inserted.
        if (libraryDao.containsLibrary(info.getUuid())) {
            NetworkNotifier.showMessage(getActivity(), R.string.opds_has_already_exist);
        } else if (libraryDao.insertLibrary(info)) {
            // Appended to the in-memory list only after the database insert succeeds.
            libraries.add(info);
            adapter.notifyDataSetChanged();
            adjustListHeight(listView);
            updateEditButton();
        }
    }

    @Override
    public void removeLibrary(OpdsLibraryInfo info) {
        // Deletes by uuid from the database, then removes the entry from the shared list by
        // equals.
        libraryDao.deleteLibrary(info.getUuid());
        libraries.remove(info);
        adapter.notifyDataSetChanged();
        adjustListHeight(listView);
        // Deleting the last editable entry hides the edit button and ends delete mode.
        updateEditButton();
    }

    public void onAddClicked() {
        showAddDialog();
    }

    public void onEditLibrary(OpdsLibraryInfo info) {
        showEditDialog(info);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode; only outside delete mode does it fall through to the
        // default handling.
        if (adapter.isDeleteMode())
            setEditMode(true);
        else
            super.onBackPressed();
    }

    @Override
    public boolean interceptBackPressed() {
        return adapter.isDeleteMode();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The network check runs before the null check, so tapping the placeholder row while
        // offline still shows the network error.
        OpdsLibraryInfo info = libraries.get(position);
        if (!HttpUtils.isNetworkAvailable(getActivity())) {
            NetworkNotifier.showNetworkError(getActivity());
            return;
        }
        if (info != null) {
            if (!adapter.isDeleteMode()) {
                int type = OpdsUtils.getBookType(info);
                Intent intent;

                // Positive book types open the category activity with that type; zero or below
                // open the OPDS site activity, so type 0, for example, goes to OpdsSiteActivity.
                if (type > 0) {
                    intent = new Intent(getActivity(), BookStoreCategoryActivity.class);
                    intent.putExtra("lib", info);
                    intent.putExtra("bookType", type);
                } else {
                    intent = new Intent(getActivity(), OpdsSiteActivity.class);
                    intent.putExtra("library", info);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
            } else if (OpdsUtils.getBookType(info) <= 0) {
                onEditLibrary(info);
            }

        }
    }

    /**
     * Must be implemented by the host activity; AddLibraryTask uses it to show and hide progress
     * during a load.
     */
    public static interface ProgressCallback {

        void showProgress(boolean show, String message);
    }

}
