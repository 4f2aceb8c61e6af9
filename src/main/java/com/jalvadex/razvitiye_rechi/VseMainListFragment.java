/*
 * Lists every ModelFull from ModelLabFull in a RecyclerView and narrows it to the models whose
 * getCat2 is "1" as soon as the view is built. A search box re-filters by description text, and
 * clearing it brings back the category list. Each card can be sent to the host activity through
 * Callbacks, starred or unstarred as a favorite stored through FavModelFull find/save/deleteAll,
 * or shown in a dialog. The toolbar's navigation button either leaves for CatListFragment or
 * clears the current search, depending on which listener was last installed. The first visible row
 * is written to SharedPreferences on pause, stop and destroy, and scrolled back to on resume.
 */
package com.jalvadex.razvitiye_rechi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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

public class VseMainListFragment extends Fragment {

    DrawerLayout drawer;
    Toolbar toolbar;
    /**
     * catStr is the category passed to filterCat when the search text is cleared. searchStr is "1"
     * while a search is active and null otherwise. catTurnStr is also set to "1" during a search
     * and reset to null by cancelBack.
     */
    public String catTurnStr;
    public String catStr;
    public String searchStr;

    /**
     * Set in onAttach and nulled in onDetach, so card taps and the tablet auto-select work only
     * while the fragment is attached.
     */
    private Callbacks mCallbacks;

    //obiazatielno
    private RecyclerView mMainRecyclerView;
    /**
     * Created in onCreateView and read by onPause, onStop and onDestroy to find the first visible
     * row, so those callbacks assume the view was built.
     */
    private LinearLayoutManager verticalLinearLayoutManager;
    /**
     * Stays null until the first updateUI call, which is why onCreateView calls updateUI before
     * filterCat.
     */
    private MainAdapter mAdapter;

    /**
     * Holds the most recent favorite row created by a fab tap in MainHolder.onClick.
     */
    FavModelFull contact;

    //запоминаем позицию пролистывания
    final String IN = "index";
    SharedPreferences pref1;
    /**
     * Scroll position parsed back from the stored string in onResume.
     */
    int idInt;

    //выбор заметки
    public interface Callbacks{
        /**
         * The host activity must implement this, because onAttach casts the activity to it.
         */
        void onMainSelected(ModelFull model); //просто передает заметку
    }

    /**
     * Passes an empty Bundle, so the fragment reads no arguments.
     */
    public static VseMainListFragment newInstance(){
        Bundle args = new Bundle();
        VseMainListFragment fragment = new VseMainListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //обязательно чтобы работало меню...
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity); //обязательно
        // Throws ClassCastException if the activity does not implement Callbacks.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //меню
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.allsonic);

        drawer=(DrawerLayout)getActivity().findViewById(R.id.drawer_layout);
        // The drawer toggle is synced, but the lines below then replace the toolbar's navigation
        // icon and its single click listener with a back arrow.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(),drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment in fragmentContainer without adding to the back stack.
                Fragment fragment = CatListFragment.newInstance();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment)
                        .commit();
            }
        });

        // Resets the filter state each time the view is rebuilt, matching the filterCat("1")
        // applied below.
        catTurnStr=null;
        searchStr=null;
        catStr="1";

        View view = inflater.inflate(R.layout.fragment_main_list, container, false);

        //настраиваем список
        verticalLinearLayoutManager = new LinearLayoutManager(getActivity());
        mMainRecyclerView = (RecyclerView) view
                .findViewById(R.id.main_recycler_view);
        mMainRecyclerView.setLayoutManager(verticalLinearLayoutManager);

        // Must run before filterCat, because it is what creates mAdapter.
        updateUI();
        //основная фильтрация по категории
        mAdapter.filterCat("1");

        //поиск
        SearchView searchView = (SearchView) getActivity().findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Every text change first rewires the arrow to cancelBack, so while a search is
                // active the arrow clears it instead of leaving the screen.
                back();
                //поиск
                if(newText.equals("")||newText.isEmpty()){
                    // With the search cleared and catStr "1", cancelBack restores the category
                    // list, the title and the leave-to-categories arrow. Otherwise the stored
                    // category filter is applied again.
                    if(catStr.equals("1")){
                        cancelBack();
                    }else{
                        searchStr=null;
                        mAdapter.filterCat(catStr);
                    }
                }else{
                    // Searches mModels across all categories, not just the current one. For
                    // example, typing "Cat" keeps a model whose description is "a black cat".
                    mAdapter.filter(newText);
                    catTurnStr="1";
                    searchStr="1";

                }
                // Returning true tells the SearchView the change has been handled.
                return true;
            }
        });

        //ПЛАНШЕТ - сразу показываем первый элемент
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            List<ModelFull> allModels = ModelLabFull.get(getActivity()).getModels();
            ModelFull m = allModels.get(0);
            mCallbacks.onMainSelected(m);
        }
        return view;
    }

    //закрывать
    @Override
    public void onDestroy(){
        super.onDestroy();
        //запоминаем место пролистывания
        //Запоминаем позицию главного окна
        long position = verticalLinearLayoutManager.findFirstVisibleItemPosition();
        String idPosition = Long.toString(position);
        SharedPreferences prefs = getActivity().getSharedPreferences(IN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IN, idPosition);
        editor.apply();
    }

    @Override
    public void onStop(){
        super.onStop();
        //Запоминаем позицию главного окна
        long position = verticalLinearLayoutManager.findFirstVisibleItemPosition();
        String idPosition = Long.toString(position);
        SharedPreferences prefs = getActivity().getSharedPreferences(IN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IN, idPosition);
        editor.apply();
    }

    @Override
    public void onPause(){
        super.onPause();
        //Запоминаем позицию главного окна
        long position = verticalLinearLayoutManager.findFirstVisibleItemPosition();
        String idPosition = Long.toString(position);
        SharedPreferences prefs = getActivity().getSharedPreferences(IN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IN, idPosition);
        editor.apply();
    }

    @Override
    public void onResume(){
        super.onResume();
        //проверка на пролистывание
        pref1 = getActivity().getSharedPreferences(IN, Context.MODE_PRIVATE);
        // The "" default is never parsed, because contains(IN) guards the parseInt, which would
        // throw NumberFormatException on an empty string.
        String idPosition = pref1.getString(IN, "");
        if (pref1.contains(IN)) {
            //преобразуем в int
            idInt = Integer.parseInt(idPosition);
            mMainRecyclerView.scrollToPosition(idInt);
        }

        // On later calls this only swaps mModels in the adapter. mModelsFilter keeps its earlier
        // filtered copy until filter or filterCat runs again.
        updateUI();
    }

    /**
     * Makes the back arrow clear the search instead of leaving the screen.
     */
    void back(){
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelBack();
            }
        });
    }

    /**
     * Restores the initial screen: the leave-to-categories arrow, category "1", null search state
     * and the default title.
     */
    void cancelBack(){

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = CatListFragment.newInstance();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment)
                        .commit();
            }
        });

        mAdapter.filterCat("1");
        catStr="1";
        catTurnStr=null;
        searchStr=null;
        toolbar.setTitle(R.string.allsonic);

    }

    /**
     * Holds the full list in mModels and the shown list in mModelsFilter. Positions given to the
     * RecyclerView always index mModelsFilter.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder>{

        /**
         * mInflater is stored, but onCreateViewHolder inflates from getActivity() instead.
         */
        private final LayoutInflater mInflater;
        private List<ModelFull> mModels;
        List <ModelFull>mModelsFilter;

        public MainAdapter(LayoutInflater inflater, List<ModelFull>models){
            mInflater = inflater;
            mModels = models;
            // At first both fields share one list object. filter and filterCat later replace
            // mModelsFilter with a fresh ArrayList of copies, leaving mModels untouched.
            mModelsFilter=mModels;
        }

        @Override
        public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.list_item_main, parent, false);
            return new MainHolder(view);
        }

        @Override
        public void onBindViewHolder(MainHolder holder, int position) {
            ModelFull model = mModelsFilter.get(position);
            holder.bindMain(model);
        }

        @Override
        public int getItemCount() {
            return mModelsFilter.size();
        }

        public class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private ModelFull mModel;
            private TextView mTitleTextView;
            CardView cv ;

            private FloatingActionButton fab;
            private FloatingActionButton fab2;

            /**
             * The card and both buttons share this holder as their listener, and onClick tells
             * them apart by view id.
             */
            public MainHolder(View itemView) {
                super(itemView);
                mTitleTextView = (TextView) itemView.findViewById(R.id.title);
                cv = (CardView) itemView.findViewById(R.id.cv);
                cv.setOnClickListener(this);

                fab = (FloatingActionButton)itemView.findViewById(R.id.fab);
                fab.setOnClickListener(this);
                fab2 = (FloatingActionButton)itemView.findViewById(R.id.fab2);
                fab2.setOnClickListener(this);

            }
            public void bindMain(ModelFull model){
                mModel=model;
                mTitleTextView.setText(mModel.getOpis());

                Context context = itemView.getContext();

                // Holders are reused for other models, so visibility, colours and typeface are
                // reset on every bind. fab ends up visible and fab2 stays hidden.
                fab.setVisibility(View.GONE);
                fab2.setVisibility(View.GONE);
                //стандартный цвет
                cv.setCardBackgroundColor(
                        ColorStateList.valueOf(context.getResources().getColor(R.color.colorWhite)));

                mTitleTextView.setTextColor(
                        ColorStateList.valueOf(context.getResources().getColor(R.color.colorText)));

                fab.setVisibility(View.VISIBLE);
                mTitleTextView.setTypeface(null, Typeface.NORMAL);

                //найдем такую заметку в БД
                List<FavModelFull> contacts =
                        FavModelFull.find(FavModelFull.class, "title = ?", mModel.getTitle());
                if (contacts.isEmpty()) {
                    fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                } else {
                    fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                }
            }

            @Override
            public void onClick(View v) {
                // Clicks that arrive while the holder has no adapter position are ignored. The
                // favorite lookup still runs before that check.
                int position = getAdapterPosition();
                Context context = v.getContext();
                List<FavModelFull> contacts =
                        FavModelFull.find(FavModelFull.class, "title = ?", mModel.getTitle());
                if(position!=RecyclerView.NO_POSITION) {
                    switch (v.getId()) {
                        case R.id.fab:
                            if (contacts.isEmpty()) {//добавляем
                                // Copies the model's fields into a new FavModelFull row, saves it,
                                // and then updates the icon in place without notifying the
                                // adapter.
                                contact=new FavModelFull(mModel.getId(),mModel.getTitle(),mModel.getOpis(),mModel.getCat(),mModel.getCat2());
                                contact.save();
                                Toast.makeText(getContext().getApplicationContext(), R.string.add_fav,
                                        Toast.LENGTH_SHORT).show();
                                fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                                fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                            } else {//удаление
                                // Deletes every favorite row with this title, so duplicate rows
                                // are removed together.
                                FavModelFull.deleteAll(FavModelFull.class,"title = ?", mModel.getTitle());

                                Toast.makeText(getContext().getApplicationContext(), R.string.delet_fav,
                                        Toast.LENGTH_SHORT).show();
                                fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                                fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                            }
                            break;

                        case R.id.cv:
                            //выбираем
                            mCallbacks.onMainSelected(mModel);
                            break;
                        case R.id.fab2:
                            //диалог с текстом заметки
                            AlertDialog.Builder adb = new AlertDialog.Builder(context);
                            adb.setTitle(mModel.getTitle());
                            adb.setMessage(String.format(mModel.getOpis()));
                            adb.setCancelable(false);
                            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            adb.create().show();
                            break;
                    }
                }
            }
        }

        /**
         * Keeps models whose description contains charText as a case-insensitive substring,
         * copying each match. An empty charText matches every model.
         */
        public void filter(String charText) {
            mModelsFilter = new ArrayList<>();
            for (ModelFull model : mModels) {
                if (model.getOpis().toLowerCase().contains(charText.toLowerCase())) {
                    mModelsFilter.add(new ModelFull(model.getId(),model.getTitle(), model.getOpis(),model.getCat(),model.getCat2()));
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Keeps models whose getCat2 equals charText, ignoring case, copying each match.
         */
        public void filterCat(String charText) {
            mModelsFilter = new ArrayList<>();
            for (ModelFull model : mModels) {
                if (model.getCat2().toLowerCase().equals(charText.toLowerCase())) {
                    mModelsFilter.add(new ModelFull(model.getId(),model.getTitle(), model.getOpis(),model.getCat(),model.getCat2()));
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Does not refresh mModelsFilter or notify the adapter; the caller does the notify, and
         * the shown list changes only after the next filter call.
         */
        public void setModels(List<ModelFull> models) {
            mModels = models;
        }
    }

    //обязательные функции
    void updateUI(){
        List<ModelFull>models = ModelLabFull.get(getActivity()).getModels();
        if(mAdapter==null){
            mAdapter = new MainAdapter(getActivity().getLayoutInflater(), models);
            mMainRecyclerView.setAdapter(mAdapter);
        }else {
            mAdapter.setModels(models);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so a detached fragment does not keep it.
        mCallbacks = null;
    }
}
