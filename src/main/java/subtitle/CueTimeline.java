/*
 * Implements ExoPlayer's Subtitle over a list of WebVTT cue entries, letting the player ask which
 * cues show at a time and when the next change happens. The constructor copies the entries and
 * flattens their start and end times into two arrays: one kept in entry order for the membership
 * tests in getCues, and one sorted for event-time lookups. Cues without a set line are given
 * stacked line numbers at query time.
 */
package subtitle;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CueTimeline implements Subtitle {

    /**
     * Read-only copy, so later changes to the caller's list do not affect the timeline.
     */
    public final List<WebvttCueInfo> events;
    /**
     * Holds the start at 2*i and the end at 2*i+1 for entry i, in microseconds; for example
     * entries [0,5) and [2,8) give {0,5,2,8}.
     */
    public final long[] eventTimes;
    /**
     * The same values sorted ascending with duplicates kept: {0,2,5,8} for that example.
     */
    public final long[] sortedTimes;

    public CueTimeline(List<WebvttCueInfo> events) {
        this.events = Collections.unmodifiableList(new ArrayList<>(events));
        this.eventTimes = new long[events.size() * 2];
        for (int i = 0; i < events.size(); i++) {
            WebvttCueInfo e = events.get(i);
            eventTimes[i * 2] = e.startTimeUs;
            eventTimes[i * 2 + 1] = e.endTimeUs;
        }
        sortedTimes = Arrays.copyOf(eventTimes, eventTimes.length);
        Arrays.sort(sortedTimes);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Finds the first time strictly greater than timeUs; because stayInBounds is false, a time
        // at or past the last one yields the array length, which is mapped to -1. With {0,2,5,8},
        // timeUs 2 gives index 2 (value 5) and timeUs 8 gives -1.
        int index = Util.binarySearchCeil(sortedTimes, timeUs, false, false);
        return index < sortedTimes.length ? index : -1;
    }

    @Override
    public int getEventTimeCount() {
        return sortedTimes.length;
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < sortedTimes.length);
        return sortedTimes[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> activeCues = new ArrayList<>();
        List<WebvttCueInfo> negativeLineCues = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            // The start is inclusive and the end exclusive: for [0,5), the cue shows at time 0 but
            // not at time 5.
            if (eventTimes[2 * i] <= timeUs && timeUs < eventTimes[2 * i + 1]) {
                WebvttCueInfo activeCue = events.get(i);
                // Cues whose line is unset get a line assigned below.
                if (activeCue.cue.line == Cue.DIMEN_UNSET) {
                    negativeLineCues.add(activeCue);
                } else {
                    activeCues.add(activeCue.cue);
                }
            }
        }
        // Cues without a line position are stacked upwards in start-time order.
        Collections.sort(negativeLineCues, (o1, o2) -> compareByStart(o1, o2));
        for (int i = 0; i < negativeLineCues.size(); i++) {
            WebvttCueInfo activeCue = negativeLineCues.get(i);
            // With two such cues starting at 3 and 1, the cue starting at 1 gets line -1 and the
            // cue starting at 3 gets line -2.
            activeCues.add(
                    activeCue.cue
                            .buildUpon()
                            .setLine(-1 - i, Cue.LINE_TYPE_NUMBER)
                            .build());
        }
        return activeCues;
    }

    public static int compareByStart(WebvttCueInfo cue1, WebvttCueInfo cue2) {
        // Cues with equal starts keep their original order after sorting, since Collections.sort
        // is stable.
        return Long.compare(cue1.startTimeUs, cue2.startTimeUs);
    }
}
