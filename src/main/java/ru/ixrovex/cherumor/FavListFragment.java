/*
 * Shows the saved favourites as a horizontal card carousel that snaps to one card at a time, and
 * lets the user filter, unfavourite or share each card. updateUI reads the Contact table through
 * FavModelLab into MainAdapter's mModels list. mModelsFitr is the list actually displayed and
 * counted, and typing in the activity's search view replaces it with a filtered copy. Each card's
 * heart button looks its text up again in the Contact table, so the icon follows the stored rows
 * rather than the list held in memory. Removing a favourite deletes its rows and installs a fresh
 * adapter built from a new read of the table.
 */
package ru.ixrovex.cherumor;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FavListFragment extends Fragment {
    /**
     * Reassigned from FavModelLab.get on every updateUI call.
     */
    private FavModelLab modelLab;
    private RecyclerView mMainRecyclerView;
    private MainAdapter mAdapter;
    /**
     * Horizontal, so each favourite is one full card that LinearSnapHelper can centre.
     */
    private LinearLayoutManager horizontalLinearLayoutManager;


    public static FavListFragment newInstance() {

        Bundle args = new Bundle();
        FavListFragment fragment = new FavListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list, container, false);
        horizontalLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mMainRecyclerView = view.findViewById(R.id.list);
        mMainRecyclerView.setLayoutManager(horizontalLinearLayoutManager);
        // A fragment whose view is built again keeps its adapter; updateUI sets it the first time.
        mMainRecyclerView.setAdapter(mAdapter);

        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(mMainRecyclerView);
        // Must run after mMainRecyclerView is assigned, because updateUI calls setAdapter on it
        // when it first creates the adapter.
        updateUI();
        // Looked up in the host activity rather than in this fragment's layout, so the activity
        // layout must contain search_view and toolbar.
        SearchView editsearch = getActivity().findViewById(R.id.search_view);
        editsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Each keystroke rebuilds the displayed list from the full mModels list, so
                // deleting characters widens the results again.
                mAdapter.filter(text);
                return true;
            }
        });

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Each fragment writes its own title to the shared activity toolbar, so switching
        // fragments also switches the title.
        toolbar.setTitle(R.string.favstr);
        return view;

    }

    /**
     * On the first call this builds the adapter. Later calls only pass it the fresh list.
     * setModels replaces mModels alone, so mModelsFitr, which is what getItemCount and binding
     * read, changes only when filter next runs.
     */
    void updateUI() {

        modelLab = FavModelLab.get(getActivity());
        // getModels builds a new list on every call, read from the Contact table.
        List<Contact> models = modelLab.getModels();

        if (mAdapter == null) {
            mAdapter = new MainAdapter(getActivity().getLayoutInflater(), models);
            mMainRecyclerView.setAdapter(mAdapter);

        } else {
            mAdapter.setModels(models);
            mAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Adapter positions always index mModelsFitr, the displayed list, never mModels.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {
        private final LayoutInflater mInflater;
        private List<Contact> mModels;
        /**
         * Starts as the very same list object as mModels; filter replaces it with a new ArrayList.
         */
        List<Contact> mModelsFitr;

        public MainAdapter(LayoutInflater inflater, List<Contact> models) {
            mInflater = inflater;
            mModels = models;
            mModelsFitr = mModels;

        }

        @Override
        public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item, parent, false);
            return new MainHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MainHolder holder, int position) {
            // Position counter. For position 0 in a displayed list of 5, chislo shows "1" and
            // chisloAll shows " / 5".
            holder.bindMain(mModelsFitr.get(position));
            int i = position + 1;
            String text_int = Integer.toString(i);
            holder.chislo.setText(text_int);
            String text_int2 = Integer.toString(this.mModelsFitr.size());
            holder.chisloAll.setText(" / " + text_int2);


        }

        @Override
        public int getItemCount() {
            return mModelsFitr.size();

        }

        /**
         * Case-insensitive substring match on each entry's text. A query "Cat" keeps "black cat"
         * and drops "dog". Matches are copied as new Contact objects holding only the text.
         */
        public void filter(String charText) {
            mModelsFitr = new ArrayList<>();
            for (Contact contact : mModels) {
                if (contact.opisan.toLowerCase().contains(charText.toLowerCase())) {
                    mModelsFitr.add(new Contact(contact.opisan));

                }
            }
            notifyDataSetChanged();
        }

        public void setModels(List<Contact> models) {
            mModels = models;
        }


        /**
         * One card. The whole item, the heart button (fab) and the share button (fab2) all route
         * their clicks to onClick, which tells them apart by view id.
         */
        public class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private Contact mContact;
            Contact contact;
            TextView chislo;
            TextView chisloAll;

            Typeface tvFont;
            private AssetManager assets;


            FloatingActionButton   fab2;
            FloatingActionButton   fab;

            CardView cv;

            TextView text;


            ImageView personPhoto1;

            public MainHolder(View itemView) {

                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                text = itemView.findViewById(R.id.title);
                chislo = itemView.findViewById(R.id.chislo);
                chisloAll = itemView.findViewById(R.id.chisloAll);
                itemView.setOnClickListener(this);

               fab = itemView.findViewById(R.id.fab);
                fab.setOnClickListener(this);


               fab2 = itemView.findViewById(R.id.fab2);
                fab2.setOnClickListener(this);



            }

            /**
             * Queries the Contact table by exact text on every bind. One or more matching rows
             * gives a filled heart on the red tint; no match gives an outlined heart on the accent
             * tint.
             */
            public void bindMain(Contact contact) {
                mContact = contact;
                text.setText(mContact.opisan);
                    Context context = itemView.getContext();
                    assets = context.getAssets();

                    List<Contact> findContact = Contact.find(Contact.class, "opisan = ?",  mContact.opisan);

                if (findContact.isEmpty()) {

                    fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                } else {
                    fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorRed)));
                }

            }

            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                    int i = getAdapterPosition();
                // getAdapterPosition is NO_POSITION while the item is being removed or the data
                // reloaded, so clicks in that window do nothing.
                if (i != RecyclerView.NO_POSITION) {
                    switch (v.getId()) {

                        case R.id.fab: {

                            // Deletion happens only if rows with this text still exist. deleteAll
                            // then removes every row with that exact text, duplicates included.
                            List<Contact> findContact = Contact.find(Contact.class, "opisan = ?", mContact.opisan);
                            if (!findContact.isEmpty()) {

                                Contact.deleteAll(Contact.class, "opisan = ?", mContact.opisan);
                                Toast.makeText(getContext().getApplicationContext(), R.string.delet_fav, Toast.LENGTH_SHORT).show();

                                fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                                fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorRed)));

                                // Replacing the adapter with one built from a new table read drops
                                // the removed card. It also clears any active filter, since the
                                // new adapter shows the full list.
                                List<Contact> favModels = FavModelLab.get(getActivity()).getModels();
                                mAdapter = new MainAdapter(getActivity().getLayoutInflater(), favModels);
                                mMainRecyclerView.setAdapter(mAdapter);

                                mAdapter.notifyDataSetChanged();
                            }

                            break;
                        }
                        case R.id.fab2:



                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);

                            // The shared text is the displayed entry at the clicked position, then
                            // a blank line, then the urlocen string.
                            String newText = mModelsFitr.get(i).opisan;
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                            sendIntent.putExtra(Intent.EXTRA_TEXT, newText + "\n\n" +context.getString(R.string.urlocen));
                            // createChooser makes the system show the app picker every time
                            // instead of using a remembered default.
                            context.startActivity(Intent.createChooser(sendIntent, "Отправить"));

                            break;


                    }
                }
            }
        }

    }


}
