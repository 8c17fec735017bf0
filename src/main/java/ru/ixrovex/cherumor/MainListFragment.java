/*
 * Shows every Model from ModelLab as a horizontal, snapping card carousel in which each card can
 * be added to or removed from favourites and shared. Favourite state lives in the Contact table
 * and is matched by exact title, so a title toggled here appears on the favourites screen. The
 * first visible position is saved under the key "index" in a private preferences file on pause,
 * stop and destroy. onResume reloads the list and scrolls back to that position. Typing in the
 * activity's search view filters the displayed list by title.
 */
package ru.ixrovex.cherumor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainListFragment extends Fragment {
    private RecyclerView mMainRecyclerView;
    /**
     * Reassigned from ModelLab.get on every updateUI call.
     */
    ModelLab modelLab;
    private MainAdapter mAdapter;

    /**
     * Used both as the name of the preferences file and as the key inside it.
     */
    final String IN = "index";
    SharedPreferences preferences;
    /**
     * idInt holds the last position restored in onResume.
     */
    int screenSize, idInt;
    private LinearLayoutManager horizontalLinearLayoutManager;


    Toolbar toolbar;
    public static MainListFragment newInstance() {

        Bundle args = new Bundle();
        MainListFragment fragment = new MainListFragment();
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
        // Looked up in the host activity, which must already contain a toolbar view when this
        // fragment's view is created.
        toolbar = getActivity().findViewById(R.id.toolbar);
        horizontalLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        final View view = inflater.inflate(R.layout.fragment_list, container, false);
        mMainRecyclerView = view.findViewById(R.id.list);

        mMainRecyclerView.setLayoutManager(horizontalLinearLayoutManager);
        // A fragment whose view is built again keeps its adapter; updateUI sets it the first time.
        mMainRecyclerView.setAdapter(mAdapter);


       LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(mMainRecyclerView);
        // Needs mMainRecyclerView assigned first, because updateUI calls setAdapter on it when it
        // creates the adapter.
        updateUI();
        SearchView editsearch = getActivity().findViewById(R.id.search_view);
        editsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Each keystroke rebuilds the displayed list from the full mModels list.
                mAdapter.filter(text);
                return true;
            }
        });


        toolbar.setTitle(R.string.app_name);
        return view;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The position is stored as text: with the fourth card first on screen, "3" is saved, and
        // onResume parses it back with Integer.parseInt.
        String indexpos = Long.toString(horizontalLinearLayoutManager.findFirstVisibleItemPosition());

        SharedPreferences save = getActivity().getSharedPreferences(IN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();

        editor.putString(IN, indexpos);

        editor.apply();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving in onPause, onStop and onDestroy means the latest position survives however the
        // fragment is left; each call overwrites the same key.
        String indexpos = Long.toString(horizontalLinearLayoutManager.findFirstVisibleItemPosition());
        SharedPreferences save = getActivity().getSharedPreferences(IN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.putString(IN, indexpos);
        editor.apply();

    }
    @Override
    public void onPause() {
        super.onPause();
        String indexpos = Long.toString(horizontalLinearLayoutManager.findFirstVisibleItemPosition());
        SharedPreferences save = getActivity().getSharedPreferences(IN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.putString(IN, indexpos);
        editor.apply();
    }
    @Override
    public  void  onResume(){
        super.onResume();
        // The list is reloaded before scrolling so the adapter holds items when the restored
        // position is applied.
        updateUI();
        preferences = getActivity().getSharedPreferences(IN, Context.MODE_PRIVATE);

        String str = preferences.getString(IN, "");
        // Nothing scrolls until a position has been saved once. The getString default is never
        // parsed because contains is checked first.
        if (preferences.contains(IN)) {
            idInt = Integer.parseInt(str);
            mMainRecyclerView.scrollToPosition(idInt);
        }
    }

    /**
     * On the first call this builds the adapter; later calls only pass it the fresh list.
     * setModels replaces mModels alone, so the displayed mModelsFitr changes only when filter next
     * runs.
     */
    void updateUI() {

        modelLab = ModelLab.get(getActivity());
        List<Model> models = modelLab.getModels();

        if (mAdapter == null) {
            mAdapter = new MainAdapter(getActivity().getLayoutInflater(), models);
            mMainRecyclerView.setAdapter(mAdapter);

        } else {
            mAdapter.setModels(models);
            mAdapter.notifyDataSetChanged();
        }


    }

    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {
        private final LayoutInflater mInflater;
        private List<Model> mModels;
        /**
         * Displayed list read by getItemCount and binding. It is the same object as mModels until
         * filter replaces it.
         */
        List<Model> mModelsFitr;

        public MainAdapter(LayoutInflater inflater, List<Model> models) {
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
            holder.bindMain(mModelsFitr.get(position));
            // Position counter. For position 2 in a displayed list of 10, chislo shows "3" and
            // chisloAll shows " / 10".
            String s = Integer.toString(position + 1);
            holder.chislo.setText(s);
            String s2 = Integer.toString(this.mModelsFitr.size());
            holder.chisloAll.setText(" / " + s2);

        }

        @Override
        public int getItemCount() {
            return mModelsFitr.size();

        }

        /**
         * Case-insensitive substring match on titles. Matching models are copied with both id and
         * title into a new list, and the adapter then redraws with it.
         */
        public void filter(String charText) {
            mModelsFitr = new ArrayList<>();
            for (Model model : mModels) {
                if (model.getTitle().toLowerCase().contains(charText.toLowerCase())) {
                    mModelsFitr.add(new Model(model.getId(), model.getTitle()));

                }
            }
            notifyDataSetChanged();
        }

        public void setModels(List<Model> models) {
            mModels = models;
        }


        /**
         * One card. The whole item, the heart button (fab) and the share button (fab2) all route
         * their clicks to onClick, which tells them apart by view id.
         */
        public class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            FloatingActionButton fab2;
            FloatingActionButton fab;

            private Model mModel;
            private TextView mTitleTextView;
            Contact contact;
            TextView chislo;
            TextView chisloAll;
            CardView cv;
            CardView cvCat;

            Typeface tvFont;

            /**
             * A model counts as a favourite when a Contact row holds exactly its title.
             */
            public void bindMain(Model model) {
                mModel = model;

                Context context = itemView.getContext();
                context.getAssets();

                mTitleTextView.setText(mModel.getTitle());

                // The lookup runs on every bind, so a recycled card always reflects the current
                // table rather than the state of the card's previous model.
                List<Contact> findContact = Contact.find(Contact.class, "opisan = ?", mModel.getTitle());

                if (findContact.isEmpty()) {

                    fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                } else {
                    fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorRed)));
                }

            }

            /**
             * All lookups happen once per holder; bindMain only fills in the views for the model
             * it receives.
             */
            public MainHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                mTitleTextView = itemView.findViewById(R.id.title);
                cv = itemView.findViewById(R.id.cv);
                chislo = itemView.findViewById(R.id.chislo);
                chisloAll = itemView.findViewById(R.id.chisloAll);

                fab = itemView.findViewById(R.id.fab);
                fab.setOnClickListener(this);

                fab2 = itemView.findViewById(R.id.fab2);
                fab2.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                int i = getAdapterPosition();
                Context context = v.getContext();

                // getAdapterPosition is NO_POSITION while data is being reloaded, so clicks in
                // that window do nothing.
                if (i != RecyclerView.NO_POSITION) {
                    switch (v.getId()) {

                        case R.id.fab:
                            // Toggle. With no matching row, one Contact holding the title is
                            // saved; otherwise every row with that exact title is deleted. The
                            // button is repainted directly, without rebinding the card.
                            List<Contact> findContact = Contact.find(Contact.class, "opisan = ?", mModel.getTitle());
                            if (findContact.isEmpty()) {
                                contact = new Contact( mModel.getTitle());
                                contact.save();

                                Toast.makeText(v.getContext(), R.string.add_fav, Toast.LENGTH_SHORT).show();

                                fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                                fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorRed)));
                            } else {
                                Contact.deleteAll(Contact.class, "opisan = ?",  mModel.getTitle());
                                Toast.makeText(v.getContext(), R.string.delet_fav, Toast.LENGTH_SHORT).show();

                                fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                                fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                            }


                            break;
                        case R.id.fab2:



                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // The shared text is the displayed model's title at the clicked
                            // position, then a blank line, then the urlocen string.
                            String newText = mModelsFitr.get(i).getTitle();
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
