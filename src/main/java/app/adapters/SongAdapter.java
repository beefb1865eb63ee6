/*
 * Lists songs with their title and formatted length, and lets the user pick one and trim a clip
 * from it. A row tap goes through SongClickListener to the SongActionListener. The row at
 * selectedPosition expands to show an add button and a range seekbar, and the add button reports
 * the final choice through FinalSelectClickListener. setupSeekbar reads each song's real duration
 * from its file and sizes the seekbar to it, with a gap of maxDuration seconds. It reports the
 * chosen range to the listener when the user lets go.
 */
package app.adapters;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.lovelystatus.R;
import com.android.model.SongModel;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<SongModel> songs;
    public LayoutInflater inflater;
    public SongActionListener listener;
    /**
     * -1 means no row is expanded, since no position equals it.
     */
    public int selectedPosition = -1;
    /**
     * Multiplied by 1000 in setupSeekbar to give the seekbar's gap in milliseconds.
     */
    public int maxDuration; //in second

    public SongAdapter(Context context, ArrayList<SongModel> songs, SongActionListener listener, int maxDuration) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.songs = songs;
        this.listener = listener;
        this.maxDuration = maxDuration;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = null;
        SongViewHolder holder = null;
        try {
            v = inflater.inflate(R.layout.row_music, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder = new SongViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final SongViewHolder viewHolder = (SongViewHolder) holder;

        try {
            // The selected row shows its add button and seekbar and the other rows hide them:
            // INVISIBLE keeps the button's space, while GONE collapses the seekbar area.
            if (position == selectedPosition) {
                viewHolder.titleText.setSelected(true);
                viewHolder.addButton.setVisibility(View.VISIBLE);
                viewHolder.seekbarLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleText.setSelected(false);
                viewHolder.addButton.setVisibility(View.INVISIBLE);
                viewHolder.seekbarLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            viewHolder.titleText.setText(songs.get(position).getTitle());

            // getTotDuration is taken as milliseconds and turned into whole seconds through its
            // string form; fractions are dropped, so 185999 becomes 185.
            long secondCount = Long.parseLong(String.valueOf(songs.get(position).getTotDuration())) / 1000;

            // Splits the seconds into hours, minutes and seconds: 3725 gives hour 1, remainder
            // 125, minute 2, second 5.
            long hour = secondCount / 3600;
            long remainder = secondCount - hour * 3600;
            long minute = remainder / 60;
            remainder = secondCount - (hour * 3600 + minute * 60);
            long second = remainder;

            String endTime = "";

            // Songs under an hour show mm:ss, so 185 seconds reads 03:05; longer ones show
            // hh:mm:ss, so 3725 reads 01:02:05.
            if (hour == 0) {
                endTime = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
            } else {
                endTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
            }

            viewHolder.durationText.setText(endTime);

            // Both listeners are recreated on every bind so that a recycled holder reports the
            // position it now shows.
            viewHolder.cellLayout.setOnClickListener(new SongClickListener(this, position));
            viewHolder.addButton.setOnClickListener(new FinalSelectClickListener(this));

            // Runs for every row, selected or not, so each bind opens the song file to read its
            // duration.
            setupSeekbar(viewHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the row's range seekbar from the song file's own duration and attaches two
     * listeners. One updates the start and end labels while the user drags, and the other reports
     * the final range to the SongActionListener. Errors from a bad path or an unparsable duration
     * are logged and leave the seekbar as it was.
     */
    public final void setupSeekbar(final SongViewHolder viewHolder, final int position) {

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(songs.get(position).getPath());

            // The retriever returns the duration as a string of milliseconds; a null or
            // non-numeric value throws NumberFormatException, which the IllegalArgumentException
            // catch below also covers.
            long songDuration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            // bounds from 0 to the song duration in ms, maxDuration converted to ms
            CrystalRangeSeekbar seekbar = viewHolder.seekbar;
            seekbar.minValue = 0.0F;
            seekbar.minStartValue = 0.0F;
            seekbar.maxValue = seekbar.maxStartValue = songDuration;
            // maxDuration is in seconds and the seekbar works in milliseconds, so a value of 30
            // becomes a gap of 30000.
            seekbar.fixGap = maxDuration * 1000;
            // Called after every field is set, so the widget takes up the new bounds and gap
            // together.
            seekbar.apply();

            viewHolder.seekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
                @Override
                public void valueChanged(Number minValue, Number maxValue) {
                    long minValu = 0, maxValu = 0;
                    try {
                        // Both thumb values are in milliseconds; if the end value cannot be
                        // parsed, the labels are left unchanged.
                        maxValu = Long.parseLong(String.valueOf(maxValue)) / 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Same split as the duration label: an end of 95000 ms gives 95 s, minute 1,
                    // second 35.
                    long maxHour = maxValu / 3600;
                    long maxRemainder = maxValu - maxHour * 3600;
                    long maxMinute = maxRemainder / 60;
                    long maxSecond = maxValu - (maxHour * 3600 + maxMinute * 60);

                    String startTime = "";
                    String endTime = "";
                    try {
                        minValu = Long.parseLong(String.valueOf(minValue)) / 1000;
                        long hour = minValu / 3600;
                        long remainder = minValu - hour * 3600;
                        long minute = remainder / 60;
                        remainder = minValu - (hour * 3600 + minute * 60);
                        long second = remainder;

                        // While the user drags, the labels use mm:ss under an hour and hh:mm:ss
                        // otherwise, matching the row's duration text.
                        if (hour == 0) {
                            startTime = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
                        } else {
                            startTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
                        }

                        if (maxHour == 0) {
                            endTime = String.format(Locale.getDefault(), "%02d:%02d", maxMinute, maxSecond);
                        } else {
                            endTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", maxHour, maxMinute, maxSecond);
                        }

                        viewHolder.startTimeText.setText(startTime);
                        viewHolder.endTimeText.setText(endTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Fires once the user releases a thumb and reports the range to the listener, giving
            // the raw millisecond values alongside the text.
            viewHolder.seekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
                @Override
                public void finalValue(Number minValue, Number maxValue) {

                    long minMillis = 0, maxMillis = 0;
                    long minValu = 0, maxValu = 0;

                    try {
                        maxMillis = Long.parseLong(String.valueOf(maxValue));
                        maxValu = maxMillis / 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    long maxHour = maxValu / 3600;
                    long maxRemainder = maxValu - maxHour * 3600;
                    long maxMinute = maxRemainder / 60;
                    long maxSecond = maxValu - (maxHour * 3600 + maxMinute * 60);

                    String startTime = "";
                    String endTime = "";
                    try {
                        minMillis = Long.parseLong(String.valueOf(minValue));
                        minValu = minMillis / 1000;
                        long hour = minValu / 3600;
                        long remainder = minValu - hour * 3600;
                        long minute = remainder / 60;
                        remainder = minValu - (hour * 3600 + minute * 60);
                        long second = remainder;

                        // Unlike the live labels, these texts always carry hours, so 65 seconds
                        // reads 00:01:05 rather than 01:05.
                        startTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
                        endTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", maxHour, maxMinute, maxSecond);

                        // progress is the start in milliseconds cut to an int, while startMillis
                        // and endMillis keep the full long values.
                        listener.onRangeChanged(songs.get(position), startTime, endTime, minValue.intValue(), minMillis, maxMillis);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, endTimeText, startTimeText, addButton, durationText;
        public CrystalRangeSeekbar seekbar;
        public RelativeLayout seekbarLayout, cellLayout;
        public View rootView;

        public SongViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = rootView.findViewById(R.id.mTxtSongName);
            addButton = rootView.findViewById(R.id.mImgAdd);
            seekbar = rootView.findViewById(R.id.mSeekBar);
            endTimeText = rootView.findViewById(R.id.mEndTime);
            startTimeText = rootView.findViewById(R.id.mStartTime);
            cellLayout = rootView.findViewById(R.id.mRelCellMusic);
            seekbarLayout = rootView.findViewById(R.id.mRelSeekBar);
            durationText = rootView.findViewById(R.id.mTxtSongDuration);
        }
    }

    /**
     * Callbacks from the rows, one each for a row tap, a finished range drag and the add button.
     */
    public interface SongActionListener {
        void onSelectSongClick(SongModel song, int position);

        void onRangeChanged(SongModel songModel, String startText, String endText, int progress, long startMillis, long endMillis);

        void onFinalSongSelection();
    }
}
