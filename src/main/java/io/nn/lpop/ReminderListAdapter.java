/*
 * Shows reminders as a vertical list of section pages, one page per entry in items, and lets the
 * user delete single reminders. Each entry's view type picks the section: 99 currently running,
 * 100 today, 101 tomorrow, 102 future, 103 reminded and ended. A ReminderPageView builds its whole
 * page in its constructor, including a title, a count, and an inner ReminderChannelAdapter over
 * the matching list. A long press opens a popup, and a confirmed delete removes the entry from
 * that list, deletes it from the database in the background, cancels its alarm and then notifies
 * the listener. The five lists are the objects handed to the constructor, so removals change the
 * caller's lists too.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.ViewWrapper;
import com.ixsalin.iptv.android.services.MyIntentService;
import com.watch.it.purple.R;

import lib.net.request.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter holding the section lists. Pages are inner-class views, so they read these fields
 * directly and do not receive copies.
 */
public class ReminderListAdapter extends RecyclerView.Adapter {
    public static final String TAG = "RecordingMultiAdapter";
    /**
     * Section lists are stored by reference. Any of them may be null, and every page handles null
     * as an empty section.
     */
    public List<LiveChannelModelforsc> todayList;
    public List< LiveChannelModelforsc> tomorrowList;
    public List<LiveChannelModelforsc> futureList,endedList;
    public int itemLimit = 150;

    /**
     * One entry per page. Its size is the item count, and each entry's getViewType decides which
     * section that page shows.
     */
    public ArrayList<BaseFakeModel> items;

    public int screenWidth;
    public int screenHeight;
    public ConnectionInfoModel connectionInfo;
    /**
     * Read only through the static getCurrentList, both when the page is built and again when an
     * item is clicked.
     */
    public List<LiveChannelModelforsc> currentList;
    public Context context;
    /**
     * Called after a confirmed delete so the owner can react to the changed data. May be null.
     */
    public  OnReminderChangedListener listener;

    /**
     * The arguments map in order: mListforalready to endedList, mListforfuture to futureList,
     * mListfortoday to todayList, mListfortomorrow to tomorrowList and mListforcurrent to
     * currentList. The context must be an Activity, or the cast below throws a ClassCastException.
     */
    public ReminderListAdapter(ConnectionInfoModel connectionInfoModel, ArrayList<BaseFakeModel> baseFakeModelArrayList, List<LiveChannelModelforsc> mListforalready, List<LiveChannelModelforsc>mListforfuture,List<LiveChannelModelforsc> mListfortoday, List<LiveChannelModelforsc> mListfortomorrow, List<LiveChannelModelforsc> mListforcurrent,Context context, OnReminderChangedListener listener) {
        connectionInfo = connectionInfoModel;
        items = baseFakeModelArrayList;
        endedList = mListforalready;
        futureList = mListforfuture;
        todayList = mListfortoday;
        tomorrowList = mListfortomorrow;
        currentList=mListforcurrent;
        this.context = context;
        this.listener = listener;

        // Screen size in pixels, read from the activity window's default display at construction
        // time.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        System.out.println("window height" + screenHeight);
        screenWidth = displayMetrics.widthPixels;
    }


    /**
     * items must not be null. An empty list shows no pages at all.
     */
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }

    /**
     * The value is passed unchanged to onCreateViewHolder. Only 99 to 103 fill a page; the page
     * constructor's switch has no default, so any other value leaves an empty FrameLayout.
     */
    public int getItemViewType(int i) {
        Log.e(TAG, "getItemViewType:qqq " + items.get(i).getViewType());
        Log.e(TAG, "getItemViewType:aaa " + i);
        return items.get(i).getViewType();
    }

    /**
     * All page content is set when the holder is created, so binding only casts and logs. The cast
     * holds because onCreateViewHolder always wraps a ReminderPageView.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int listPosition) {
        ReminderPageView portraitPageView = (ReminderPageView) viewHolder.itemView;
        Log.e(TAG, "onBindViewHolder: listPosition" + listPosition);

        if (viewHolder.getItemViewType() != 333) {
            viewHolder.getItemViewType();
        }
    }

    /**
     * A new page is built for each holder the RecyclerView asks for, and the view type selects the
     * section. ViewWrapper supplies the holder around it.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ReminderPageView portraitPageView = new ReminderPageView(this, context, i);
        ViewWrapper portraitPageWrapper = new ViewWrapper(portraitPageView);
        return portraitPageWrapper;
    }
    /**
     * One section page. Because it is an inner class, unqualified names like context,
     * connectionInfo, todayList and listener resolve to the outer adapter's fields. Within the
     * constructor, however, context means the constructor parameter.
     */
    public class ReminderPageView extends FrameLayout {
        public LinearLayout container;
        public TextView countView;
        public TextView titleView;
        public VerticalGridView gridView;
        public TextView emptyView;
        /**
         * Inner adapter for this page's list. It stays null when the section is empty, and it is
         * passed to the popup so deletes can refresh it.
         */
        public ReminderChannelAdapter adapter;
        /**
         * At most one popup per page is kept. A new one dismisses the previous one first.
         */
        public PopupWindow popupWindow;

        /**
         * Row index most recently focused in the grid, updated by the focus listener each section
         * installs.
         */
        public int selectedPosition;
        /**
         * i is the view type. Every section inflates the same layout and fills the same views, and
         * only the list, the texts and the click behaviour differ.
         */
        public ReminderPageView(ReminderListAdapter adapterPortraitVideoList, @NonNull Context context, int i) {
            super(context);
            switch (i) {
                // Currently running reminders.
                case 99:
                    View.inflate(context, R.layout.layoutrecording, this);
                    container = findViewById(R.id.rcldashvoardvideos);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    gridView = findViewById(R.id.recyclerView);
                    emptyView = findViewById(R.id.text_no_data);


                    // The count is the list size with the reminders string appended, with no
                    // separator. For example, three entries give "3" followed by that string, and
                    // a null list gives "0".
                    countView.setText((getCurrentList(ReminderListAdapter.this) == null ? 0 : getCurrentList(ReminderListAdapter.this).size())+ReminderListAdapter.this.context.getResources().getString(R.string.reminders));
                    titleView.setText(ReminderListAdapter.this.context.getResources().getString(R.string.currently_running_reminder));

                    // An empty or null list shows the empty message and hides the grid, so no
                    // inner adapter is created.
                    if (getCurrentList(ReminderListAdapter.this) == null || getCurrentList(ReminderListAdapter.this).isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(ReminderListAdapter.this.context.getResources().getString(R.string.no_reminder_found_for_current));
                        gridView.setVisibility(View.GONE);

                    } else {
                        emptyView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);

                        // This is the only section whose click handler does something: it starts
                        // playback of the clicked channel.
                        adapter = new ReminderChannelAdapter(ReminderListAdapter.this.context, getCurrentList(ReminderListAdapter.this), new ReminderChannelAdapter.ItemBinder() {
                            @Override
                            public void onItemClick( RecyclerView.ViewHolder vh, int position) {
                                // The list is fetched again at click time, so the position indexes
                                // the list as it is now, after any earlier deletes.
                                playChannel(getCurrentList(getOuter()), vh, position);
                            }

                            @Override
                            public void onItemLongClick( RecyclerView.ViewHolder vh, int position) {
                                LiveChannelModelforsc item = (LiveChannelModelforsc) getCurrentList(ReminderListAdapter.this).get(position);
                                // Assumes ReminderChannelAdapter creates ChannelViewHolder
                                // instances; any other holder type would fail this cast.
                                View anchorView = ((ReminderChannelAdapter.ChannelViewHolder) vh).itemView;
                                if (anchorView != null) {
                                    showPopupMenuFor(getCurrentList(getOuter()), position, adapter, anchorView);
                                }
                            }
                        });

                        // Handle focus selection
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                // Calling super keeps the listener's default behaviour before the
                                // index is recorded.
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });

                        // A plain vertical LinearLayoutManager is set before the adapter is
                        // attached. Setting it replaces the layout manager the leanback grid
                        // otherwise uses.
                        gridView.setLayoutManager(new LinearLayoutManager(ReminderListAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }

                    break;
                // Today's reminders. The title is a literal string rather than a resource.
                case 100:
                    View.inflate(context, R.layout.layoutrecording, this);
                    container = findViewById(R.id.rcldashvoardvideos);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    gridView = findViewById(R.id.recyclerView);
                    emptyView = findViewById(R.id.text_no_data);

                    countView.setText((todayList == null ? 0 : todayList.size())+ReminderListAdapter.this.context.getResources().getString(R.string.reminders));
                    titleView.setText("Today");

                    if (todayList == null || todayList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(ReminderListAdapter.this.context.getResources().getString(R.string.no_reminder_found_for_today));
                        gridView.setVisibility(View.GONE);

                    } else {
                        emptyView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);

                        adapter = new ReminderChannelAdapter(ReminderListAdapter.this.context, todayList, new ReminderChannelAdapter.ItemBinder() {
                            @Override
                            public void onItemClick( RecyclerView.ViewHolder vh, int position) {

                            }

                            @Override
                            public void onItemLongClick( RecyclerView.ViewHolder vh, int position) {
                                LiveChannelModelforsc item = todayList.get(position);
                                View anchorView = ((ReminderChannelAdapter.ChannelViewHolder) vh).itemView;
                                if (anchorView != null) {
                                    // getOuter().todayList is the same object as todayList here,
                                    // so the delete removes from the list the inner adapter shows.
                                    showPopupMenuFor(getOuter( ).todayList, position, adapter, anchorView);
                                }
                            }
                        });

                        // Handle focus selection
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });

                        gridView.setLayoutManager(new LinearLayoutManager(ReminderListAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }

                    break;
                // Tomorrow's reminders. The count and title are set before the grid lookup, and
                // that order has no effect.
                case 101:
                    View.inflate(context, R.layout.layoutrecording, this);

                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    countView.setText((tomorrowList == null ? 0 : tomorrowList.size())+ReminderListAdapter.this.context.getResources().getString(R.string.reminders));
                    gridView = findViewById(R.id.recyclerView);
                    titleView.setText(R.string.tomorrow);
                    emptyView = findViewById(R.id.text_no_data);

                    if (tomorrowList == null || tomorrowList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        emptyView.setText(R.string.no_reminder_found_for_tomorrow);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);

                        adapter = new ReminderChannelAdapter( ReminderListAdapter.this.context, tomorrowList, new ReminderChannelAdapter.ItemBinder() {
                            @Override
                            public void onItemClick( RecyclerView.ViewHolder vh, int position) {

                            }

                            @Override
                            public void onItemLongClick( RecyclerView.ViewHolder vh, int position) {
                                LiveChannelModelforsc item = tomorrowList.get(position);
                                View anchorView = ((ReminderChannelAdapter.ChannelViewHolder) vh).itemView;
                                if (anchorView != null) {
                                    // The popup deletes from the same tomorrowList object the
                                    // inner adapter was built with.
                                    showPopupMenuFor(getOuter( ).tomorrowList, position, adapter, anchorView);
                                }
                            }
                        });

                        // Handle focus selection
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });


                        gridView.setLayoutManager(new LinearLayoutManager(ReminderListAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }

                    break;
                // Future reminders. Unlike the other sections, an empty list hides the title,
                // count and grid and leaves the empty view as the layout defines it. The non-empty
                // branch does not set the grid visible, so it relies on the layout's default
                // visibility.
                case 102:
                    View.inflate(context, R.layout.layoutrecording, this);

                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    gridView = findViewById(R.id.recyclerView);
                    emptyView = findViewById(R.id.text_no_data);

                    if (futureList == null || futureList.isEmpty()) {
                        gridView.setVisibility(View.GONE);
                        titleView.setVisibility(View.GONE);
                        countView.setVisibility(View.GONE);
                    } else {
                        // Only reached with a non-empty list, so no null check is needed for the
                        // count.
                        countView.setText(futureList.size()+ReminderListAdapter.this.context.getResources().getString(R.string.reminders));
                        titleView.setText("Future");
                        emptyView.setVisibility(View.GONE);
                        adapter = new ReminderChannelAdapter(ReminderListAdapter.this.context, futureList, new ReminderChannelAdapter.ItemBinder() {
                            @Override
                            public void onItemClick( RecyclerView.ViewHolder vh, int position) {

                            }

                            @Override
                            public void onItemLongClick( RecyclerView.ViewHolder vh, int position) {
                                LiveChannelModelforsc item = futureList.get(position);
                                View anchorView = ((ReminderChannelAdapter.ChannelViewHolder) vh).itemView;
                                if (anchorView != null) {
                                    showPopupMenuFor(getOuter( ).futureList, position, adapter, anchorView);
                                }
                            }
                        });

                        // Handle focus selection
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });

                        gridView.setLayoutManager(new LinearLayoutManager(ReminderListAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }

                    break;
                // Reminders that have already fired or ended. Its empty message uses the generic
                // no-reminder string.
                case 103:
                    View.inflate(context, R.layout.layoutrecording, this);

                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    countView.setText((endedList == null ? 0 : endedList.size())+ReminderListAdapter.this.context.getResources().getString(R.string.reminders));
                    gridView = findViewById(R.id.recyclerView);
                    titleView.setText(R.string.reminded_and_ended);

                    emptyView = findViewById(R.id.text_no_data);

                    if (endedList == null || endedList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        emptyView.setText(R.string.no_reminder_found);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);

                        adapter = new ReminderChannelAdapter(ReminderListAdapter.this.context, endedList, new ReminderChannelAdapter.ItemBinder() {
                            @Override
                            public void onItemClick( RecyclerView.ViewHolder vh, int position) {

                            }

                            @Override
                            public void onItemLongClick( RecyclerView.ViewHolder vh, int position) {
                                LiveChannelModelforsc item = endedList.get(position);
                                View anchorView = ((ReminderChannelAdapter.ChannelViewHolder) vh).itemView;
                                if (anchorView != null) {
                                    // Long press on an ended reminder offers the same delete and
                                    // close menu as the other sections.
                                    showPopupMenuFor(getOuter( ).endedList, position, adapter, anchorView);
                                }
                            }
                        });

                        // Handle focus selection
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });


                        gridView.setLayoutManager(new LinearLayoutManager(ReminderListAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }
                    break;
            }



        }

        /**
         * Starts full-screen live playback of the item at position in mList. The extras are looked
         * up by these literal keys, so any rename has to change the reader of this intent as well.
         * connectionInfo is forwarded so the player knows which connection to use.
         */
        public final void playChannel(List<LiveChannelModelforsc> mList, RecyclerView.ViewHolder vh, int position) {
            LiveChannelModelforsc item = mList.get(position);

            Intent intent = new Intent(context, RemainderTVActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("currentlySelectedGroupName", "all");
            intent.putExtra("media_type", "live_fullscreen");
            intent.putExtra("currentPlayingChannel",item );
            context.startActivity(intent);
        }


        /**
         * Show the delete/close popup menu for a reminder item.
         */
        public final void showPopupMenu(View anchorView,final List<LiveChannelModelforsc> list, final int position, ReminderChannelAdapter adapter) {
            // Closing any open popup first keeps only one menu on screen per page.
            if (popupWindow != null) popupWindow.dismiss();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the PopupWindow, not a view group, supplies the size
            // below.
            View popupView = inflater.inflate(R.layout.layout_popup, null);
            final RecyclerView popupList = popupView.findViewById(R.id.recycler_popup);
            popupList.setLayoutManager(new LinearLayoutManager(context));

            // Width comes from a dimension resource and height wraps the menu. The final true
            // makes the popup focusable, so D-pad and key input go to the menu while it is open.
            popupWindow = new PopupWindow(popupView, (int)context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            LiveChannelModelforsc item = list.get(position);
            // The menu has two labels: delete and close. Clicks are matched by label text rather
            // than index, so the two strings must stay different.
            final ArrayList<String> menuItems = new ArrayList<>();
            menuItems.add(context.getString( R.string.str_delete));
            menuItems.add(context.getString(R.string.popup_close));

            PopupListAdapter popupAdapter = new PopupListAdapter(context, menuItems, new PopupListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PopupListAdapter.ViewHolder vh, int maPos) {
                    String menuItem = menuItems.get(maPos);
                    if (menuItem.equals(context.getString( R.string.str_delete))) {
                        // An empty name is passed, so the confirmation dialog gets no item title.
                        deleteItemFor("", list, position, adapter);
                    }
                    // Both choices dismiss the popup. For delete, the confirmation dialog
                    // continues on its own after that.
                    popupWindow.dismiss();
                }
            });
            popupList.setAdapter(popupAdapter);

            if (popupWindow != null && anchorView != null) {
                // The popup is shifted right by half the anchor's width and up by its height, so
                // its top lines up with the anchor's top. For example, a 200x80 anchor puts the
                // popup 100 px right of the anchor's left edge, level with its top.
                popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2, -anchorView.getHeight());
            }
        }
        /**
         * Nothing changes until the user confirms in the dialog. position must still be valid in
         * list when confirmation happens.
         */
        public final void confirmDelete(String name,final  List<LiveChannelModelforsc> list, final int position, ReminderChannelAdapter adapter) {
            CustomDialogs.showDeleteDialog(context,name ,new DialogHelper.OnDialogConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {

                    // The item is read before it is removed, so it can still be cancelled
                    // afterwards.
                    LiveChannelModelforsc noti = list.get(position);
                    // The list is changed only when there is an inner adapter to refresh.
                    // Otherwise the entry stays in the list, but its reminder is still cancelled
                    // and the listener still fires.
                    if (adapter != null) {
                        // This removes from the list passed in, which for these pages is the outer
                        // adapter's field and the caller's list. notifyDataSetChanged then redraws
                        // the whole inner list. The page's count text is not recalculated here.
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                        cancelReminder(noti);

                        // The owner is told after the removal and after the background cancel has
                        // been started, not after it finishes.
                        if (listener != null) listener.onDataChanged();
                    int count = list.size();
                }
            });
        }

        /**
         * The anonymous task holds an implicit reference to the page and the adapter. The lint
         * warning about that is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        public final void cancelReminder(final LiveChannelModelforsc item) {
            if (item != null) {
                new BackgroundTask<Void, Void>() {



                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        PendingIntent pendingIntent=null;
                        // To cancel the alarm, this must match the scheduled PendingIntent: the
                        // same MyIntentService target and the same request code. Flags do not
                        // count in that match.
                        Intent intent2 = new Intent(ReminderListAdapter.this.context, MyIntentService.class);
                        // Android 12 (S) and later require an explicit mutability flag when
                        // creating a PendingIntent, so FLAG_MUTABLE is used there and
                        // FLAG_UPDATE_CURRENT on older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Log.e(TAG, "newNotification if....: ");
                             // The request code is the item's uid narrowed to int. For example,
                             // uid 42 gives request code 42, which must be the code the alarm was
                             // scheduled with.
                             pendingIntent = PendingIntent.getBroadcast(ReminderListAdapter.this.context,(int) item.getUid(), intent2, PendingIntent.FLAG_MUTABLE);
                        } else {
                             pendingIntent = PendingIntent.getBroadcast(ReminderListAdapter.this.context, (int) item.getUid(), intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        if (pendingIntent != null) {
                            // Cancels any alarm set with a matching PendingIntent. Nothing happens
                            // if none is set.
                            alarmManager.cancel(pendingIntent);
                        }


                        // Shown after the database delete completes, whether or not a matching
                        // alarm existed.
                        Toast.makeText(ReminderListAdapter.this.context, "Reminder Removed Successfully", Toast.LENGTH_SHORT).show();

                    }


                    // Runs off the main thread, because Room-style database access is not allowed
                    // on the UI thread. The delete is keyed by the same uid used for the alarm.
                    @Override
                    public Void doInBackground(Void... voids) {
                        // Delete the reminder from the database
                        AppDatabase.getInstance(context).deleteByUid(item.getUid());
                        return null;
                    }


                }.execute();
            }
        }
        /**
         * Thin wrapper that adapts the argument order for the long-press handlers.
         */
        private void showPopupMenuFor(List<LiveChannelModelforsc> list, int position, ReminderChannelAdapter adapter, View anchorView) {
            showPopupMenu(anchorView,list, position, adapter);
        }
        /**
         * Routes every delete from the popup through the confirmation dialog.
         */
        private void deleteItemFor(String movieName, List<LiveChannelModelforsc> list, int position, ReminderChannelAdapter adapter) {
            confirmDelete(movieName,list, position, adapter);
        }


        /**
         * Gives the anonymous ItemBinder classes a short way to reach the outer adapter's fields.
         */
        final ReminderListAdapter getOuter() {
            return ReminderListAdapter.this;
        }
    }

    /**
     * Returns the stored reference itself, so callers see later removals, and null if null was
     * passed in. The raw List type is why callers cast the elements to LiveChannelModelforsc.
     */
    public static List getCurrentList(ReminderListAdapter adapter) {
        return adapter.currentList;
    }
    /**
     * Implemented by the owner of this adapter to hear about deleted reminders.
     */
    public interface OnReminderChangedListener {
        void onDataChanged();
    }
}
