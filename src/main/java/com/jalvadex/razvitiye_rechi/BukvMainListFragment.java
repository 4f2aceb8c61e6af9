/*
 * Shows rows from ModelLabFull in one RecyclerView with three views that share the fields catStr,
 * catTurnStr and searchStr. The top view holds rows whose cat2 is "146", a category view holds
 * rows whose cat equals catStr, and a search view holds rows whose description contains the query.
 * Tapping a top-view card opens its category, and typing in the activity's SearchView starts a
 * search. The toolbar arrow first returns to the top view through cancelBack, and from the top
 * view it leaves for CatListFragment. Item rows can save or remove a FavModelFull favourite,
 * matched by title.
 */
package com.jalvadex.razvitiye_rechi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

/**
 * The host activity must implement Callbacks. The fragment takes its toolbar, drawer and
 * SearchView from the activity's layout, not from its own view.
 */
public class BukvMainListFragment extends Fragment {

    private RecyclerView mMainRecyclerView;
    private LinearLayoutManager verticalLinearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MainAdapter mAdapter;
    private Callbacks mCallbacks;
    /**
     * Key of the current view: "146" means the top view, otherwise it is the category number set
     * by a card tap, as a decimal string.
     */
    public String catStr;
    /**
     * Non-null makes bindMain draw item rows with a favourite button, and null makes it draw
     * category cards. It is set to "1" on entering a category or a search and cleared by
     * cancelBack.
     */
    public String catTurnStr;
    /**
     * Set to "1" while a non-empty query is shown, and cleared when the query is emptied inside a
     * category or when the top view is restored.
     */
    public String searchStr;
    /**
     * Holds a SCREENLAYOUT_SIZE_* value, read in onCreateView.
     */
    int screenSize;
    /**
     * Set by a favourite click and saved straight away.
     */
    FavModelFull contact;

    Toolbar toolbar;
    DrawerLayout drawer;

    public interface Callbacks {
        void onMainSelected(ModelFull model);

    }

    /**
     * The arguments Bundle is empty; all view state is set in onCreateView.
     */
    public static BukvMainListFragment newInstance() {
        Bundle args = new Bundle();
        BukvMainListFragment fragment = new BukvMainListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement Callbacks, this cast throws ClassCastException at
        // attach time.
        mCallbacks = (Callbacks)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The toolbar title, the drawer toggle and the listeners are applied again each time the
        // view is created.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.allsonic);
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        NavigationView navigationView;
        drawer.setDrawerListener(toggle);
        // syncState makes the toggle's indicator match the drawer's current open or closed state.
        toggle.syncState();
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        // Replaces the toggle icon with a back arrow. In the top view, tapping it swaps in the
        // category list.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatListFragment fragmentMain = CatListFragment.newInstance();
                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.fragmentContainer, fragmentMain).commit();

            }
        });
        // Starts in the top view, with no open category, no search and item rows off.
        catTurnStr = null; searchStr = null; catStr = "146";
        View rootView = inflater.inflate(R.layout.fragment_main_list, container, false);

        // Kept as a field so the search and category views can swap back to the same vertical
        // manager. The list itself starts with a separate instance.
        verticalLinearLayoutManager = new LinearLayoutManager(getActivity());
        mMainRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.main_recycler_view);
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // On the first call this creates mAdapter, which the next line needs.
        updateUI();

        // Narrows the full list to the top view.
        mAdapter.filterCat2("146");

        SearchView searchView = (SearchView) getActivity().findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Any change to the query makes the arrow return to the top view instead of
                // leaving the fragment.
                back();
                // For a non-empty query, every row is searched by description and the matches are
                // shown as items.
                if (!newText.equals("") && !newText.isEmpty()) {
                    mMainRecyclerView.setLayoutManager(verticalLinearLayoutManager);
                    mAdapter.filter(newText);
                    catTurnStr = "1";
                    searchStr = "1";
                } else if (catStr.equals("146")) {
                    // gridLayoutManager is set up by the size switch below.
                    mMainRecyclerView.setLayoutManager(gridLayoutManager);
                    // The query was cleared in the top view, so cancelBack reapplies the grid, the
                    // top-view filter and the arrow that leaves for the category list.
                    cancelBack();
                } else {
                    // The query was cleared inside a category, so that category's rows return.
                    // catTurnStr stays "1", so they still bind as items.
                    searchStr = null;
                    mMainRecyclerView.setLayoutManager(verticalLinearLayoutManager);
                    mAdapter.filterCat(catStr);
                }
                // Returning true marks the change as handled.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

        });


        // Masking screenLayout keeps only the size bits, for example SCREENLAYOUT_SIZE_LARGE.
        screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        int orientation = getResources().getConfiguration().orientation;

        // Large and xlarge screens get a 5-column grid only in landscape. Every other size gets a
        // 4-column grid only in portrait. The remaining cases keep the vertical list, and going
        // back to the top view gives them a one-column grid, which is the same list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
                    // The top view is showing at this point, so the grid is applied at once.
                    mMainRecyclerView.setLayoutManager(gridLayoutManager);
                }
                break;

            default:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
                    mMainRecyclerView.setLayoutManager(gridLayoutManager);
                }
                break;
        }
        return rootView;
    }

    /**
     * Points the toolbar arrow at cancelBack, so one tap returns to the top view. It is called on
     * entering a category and on every query change.
     */
    void back() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBack();
            }


        });
    }

    /**
     * Returns to the top view by restoring the arrow's exit to CatListFragment, the grid, the
     * "146" filter, the reset state fields and the default title. It leaves the SearchView text as
     * it is.
     */
    void cancelBack() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatListFragment fragmentMain = CatListFragment.newInstance();
                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.fragmentContainer, fragmentMain).commit();
            }
        });
        mMainRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter.filterCat2("146"); catStr = "146"; catTurnStr = null; searchStr = null;
        toolbar.setTitle(R.string.allsonic);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the models on every resume, including the first one after onCreateView, when the
        // adapter already exists.
        updateUI();
    }

    /**
     * Fetches the model list from ModelLabFull, then either builds the adapter from it or hands
     * the new list to the existing adapter.
     */
    void updateUI() {
        ModelLabFull modelLab = ModelLabFull.get(getActivity());
        List<ModelFull> models = modelLab.getModels();

        if (mAdapter == null) {
            mAdapter = new MainAdapter(getActivity().getLayoutInflater(), models);
            mMainRecyclerView.setAdapter(mAdapter);
        } else
        {
            // setModels replaces only mModels, not mModelsFilter. The shown rows stay as they were
            // until the next filter call.
            mAdapter.setModels(models);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment is detached.
        mCallbacks = null;
    }

    /**
     * mModels is the full source list. mModelsFilter is what is shown; it starts as the same list
     * and is replaced by every filter call.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {

        private final LayoutInflater mInflater;
        private List<ModelFull> mModels;
        List<ModelFull> mModelsFilter;

        public MainAdapter(LayoutInflater inflater, List<ModelFull> models) {
            mInflater = inflater;
            mModels = models;
            mModelsFilter = mModels;
        }
        @Override
        public MainAdapter.MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row layout holds both a category card and an item card, and bindMain shows one
            // of them.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_buk, parent, false);
            return new MainAdapter.MainHolder(v);
        }

        @Override
        public void onBindViewHolder(MainHolder holder, int position) {
            // The position indexes the filtered list, not mModels.
            ModelFull model = mModelsFilter.get(position);
            holder.bindMain(model);
        }

        @Override
        public int getItemCount() {
            return mModelsFilter.size();
        }



        /**
         * Matches the description against the text, ignoring case, over the full list, so each
         * search starts from all rows rather than the current view. Matches are copied into new
         * ModelFull objects. For example, "ab" matches the description "Abc".
         */
        public void filter(String text) {
            mModelsFilter = new ArrayList<>();
            for (ModelFull m : mModels) {
                if (m.getOpis().toLowerCase().contains(text.toLowerCase())) {
                    mModelsFilter.add(new ModelFull(m.getId(), m.getTitle(), m.getOpis(), m.getCat(), m.getCat2()));
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Compares getCat with the key exactly, ignoring case. For example, key "3" keeps rows
         * with cat "3" but not those with cat "13".
         */
        public void filterCat(String text) {
            mModelsFilter = new ArrayList<>();
            for (ModelFull m : mModels) {
                if (m.getCat().toLowerCase().equals(text.toLowerCase()) ) {
                    mModelsFilter.add(new ModelFull(m.getId(), m.getTitle(), m.getOpis(), m.getCat(), m.getCat2()));
                }
            }
            notifyDataSetChanged();
        }
        /**
         * Works like filterCat but compares getCat2. It is called with "146" to show the top view.
         */
        public void filterCat2(String text) {
            mModelsFilter = new ArrayList<>();
            for (ModelFull m : mModels) {
                if (m.getCat2().toLowerCase().equals(text.toLowerCase()) ) {
                    mModelsFilter.add(new ModelFull(m.getId(), m.getTitle(), m.getOpis(), m.getCat(), m.getCat2()));
                }
            }
            notifyDataSetChanged();
        }

        public void setModels(List<ModelFull> models) { mModels = models; }

        public class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * Holds the row bound last. onClick reads it, so bindMain must have set it before any
             * tap.
             */
            private ModelFull mModel;
            private TextView mTitleTextView, mTitleCatView;
            private FloatingActionButton fab, fab2;
            CardView cv, cvCat;


            /**
             * Both branches reset the same styled properties, because a recycled holder may switch
             * between category card and item.
             */
            public void bindMain(ModelFull m) {

                mModel = m;
                mTitleTextView.setText(mModel.getOpis());

                Context context = itemView.getContext();
                // fab2 stays hidden in both branches; only the item branch shows fab again.
                fab.setVisibility(View.GONE);
                fab2.setVisibility(View.GONE);

                // Item mode, used inside a category or a search: the item card shows the
                // description and the favourite button.
                if (catTurnStr != null) {
                    cvCat.setVisibility(View.GONE);  cv.setVisibility(View.VISIBLE);
                    cvCat.setCardBackgroundColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorWhite)));
                    mTitleTextView.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorText)));
                    fab.setVisibility(View.VISIBLE);
                    mTitleTextView.setTypeface(null, Typeface.NORMAL);
                }
                else {
                    // Top-view mode: a category card with a bold title.
                    cvCat.setVisibility(View.VISIBLE);  cv.setVisibility(View.GONE);
                    cvCat.setCardBackgroundColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary2)));
                    mTitleCatView.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorText)));
                    mTitleCatView.setTypeface(null, Typeface.BOLD);
                    mTitleCatView.setText(mModel.getTitle());
                    fab.setVisibility(View.GONE);
                }
                // Looks up stored favourites with the same title to choose the heart icon and
                // tint. This query runs on every bind.
                List<FavModelFull> contacts = FavModelFull.find(FavModelFull.class, "title = ?", mModel.getTitle());
                if (contacts.isEmpty()){
                    fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                }
                else
                {   fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));}
            }

            /**
             * The holder handles clicks on both cards and both buttons, and onClick tells them
             * apart by view id.
             */
            public MainHolder(View itemView) {
                super(itemView);
                mTitleTextView = (TextView) itemView.findViewById(R.id.title);
                mTitleCatView = (TextView) itemView.findViewById(R.id.titleCat);

                cvCat = (CardView) itemView.findViewById(R.id.cvCat); cvCat.setOnClickListener(this);
                cv = (CardView) itemView.findViewById(R.id.cv); cv.setOnClickListener(this);
                fab = (FloatingActionButton) itemView.findViewById(R.id.fab); fab.setOnClickListener(this);
                fab2 = (FloatingActionButton) itemView.findViewById(R.id.fab2); fab2.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is no longer in the adapter's data, so the check below
                // ignores the tap.
                int position = getAdapterPosition();
                Context context = v.getContext();

                // The lookup runs at click time, so the toggle follows what is stored now rather
                // than the icon drawn at bind time.
                List<FavModelFull> contacts = FavModelFull.find(FavModelFull.class, "title = ?", mModel.getTitle());
                if (position != RecyclerView.NO_POSITION) {
                    switch (v.getId()) {
                        case R.id.fab:
                            // No favourite exists yet, so a copy of this row is stored.
                            if (contacts.isEmpty()){
                                contact = new FavModelFull(mModel.getId(), mModel.getTitle(), mModel.getOpis(), mModel.getCat(), mModel.getCat2());
                                contact.save();
                                Toast.makeText(getContext().getApplicationContext(), R.string.add_fav, Toast.LENGTH_SHORT).show();
                                fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                                fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                            }
                            else {
                                // Removes every favourite with this title, duplicates included.
                                FavModelFull.deleteAll(FavModelFull.class, "title = ?", mModel.getTitle());
                                Toast.makeText(getContext().getApplicationContext(), R.string.delet_fav, Toast.LENGTH_SHORT).show();
                                fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                                fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                            }
                            break;
                        case R.id.fab2:
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(mModel.getTitle());
                            builder.setMessage(String.format(mModel.getOpis()));
                            // The dialog cannot be cancelled, so only the OK button closes it.
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                            break;

                        case R.id.cvCat:
                            // The category key comes from the adapter position, not from the
                            // model. For example, the third card (position 2) gives catStr "3",
                            // and filterCat("3") then shows rows whose cat is "3".
                            catStr = Long.toString(position + 1);
                            // Switches binding to item rows for the refiltered list.
                            catTurnStr = "1";
                            mAdapter.filterCat(catStr);
                            mMainRecyclerView.setLayoutManager(verticalLinearLayoutManager);
                            toolbar.setTitle(mModel.getTitle());
                            // The arrow now returns to the top view.
                            back();
                            break;
                    }
                }
            }
        }
    }
}
