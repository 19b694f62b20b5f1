/*
 * Orders several unrelated kinds of object, chosen by sortMode at construction: views by elevation
 * or top edge, two kinds of list entries, files by age, holders by a sort key, and reflective
 * constructors by parameter count. The comparator is raw, so both arguments must be of the type
 * the mode expects or the casts throw ClassCastException. The no-argument constructor selects mode
 * 4.
 */
package app.coordinator;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.b0_2;
import androidx.recyclerview.widget.t_2;

import compat.ElevationHelper;
import compat.ViewRegistry;

import item.Details;
import item.Holder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.WeakHashMap;

public final class ChildComparator implements Comparator {
	public final int sortMode;

	public ChildComparator(int mode) {
		this.sortMode = mode;
	}

	public ChildComparator() {
		this.sortMode = 4;
	}

	@Override
	public int compare(Object t, Object u) {
        return switch (sortMode) {
            // Modes 0 and 5 both land in compareElevation, which switches on sortMode again: mode
            // 0 orders by Z and mode 5 by top edge.
            case 0, 5 -> compareElevation((View) t, (View) u);
            case 1 -> {
                final t_2 a = (t_2) t;
                final t_2 b = (t_2) u;
                // Ascending by a, then by b on ties.
                int q = a.a - b.a;
                if (q == 0) {
                    q = a.b - b.b;
                }
                yield q;
            }
            case 2 -> {
                final b0_2 first = (b0_2) t;
                final b0_2 second = (b0_2) u;
                final int curGroup = first.d == null ? 1 : 0;
                final int nextGroup = second.d == null ? 1 : 0;
                int res = 1;

                if (curGroup != nextGroup) {
                    // Entries without d go last
                    yield first.d != null ? -1 : res;
                } else if (first.a != second.a) {
                    // Flagged entries go first
                    yield first.a ? -1 : res;
                } else {
                    // Larger b first, then smaller c
                    res = second.b - first.b;
                    // For example, b values 5 and 3 give 3 - 5 = -2, so the entry with b = 5 sorts
                    // first; with equal b, c = 2 sorts before c = 4.
                    yield res == 0 ? first.c - second.c : res;
                }
            }
            case 3 -> {
                // Most recently modified file first
                final File first = (File) t;
                final File second = (File) u;
                long milli1 = first.lastModified();
                long milli2 = second.lastModified();
                long diff = milli2 - milli1;
                // The long difference is mapped to -1, 0 or 1 rather than cast to int, so gaps
                // beyond the int range keep their sign.
                if (diff == 0) yield 0;
                else if (diff < 0) yield -1;
                yield 1;
            }
            case 4 -> {
                final Holder pr1 = (Holder) t;
                final Holder pr2 = (Holder) u;
                final Details r1 = pr1.info.details;
                final Details r2 = pr2.info.details;

                // If either holder lacks details, the pair compares as equal.
                yield (r1 != null && r2 != null) ? (r1.sortKey < r2.sortKey ? -1 : (r1.sortKey == r2.sortKey ? 0 : 1)) : 0;
            }
            default -> {
                // Constructors with more parameters first
                Integer lenA = ((Constructor<?>) u).getParameterTypes().length;
                Integer lenB = ((Constructor<?>) t).getParameterTypes().length;
                // The arguments are swapped (lenA comes from u), so a constructor t with 3
                // parameters against a u with 1 yields 1.compareTo(3) = -1, and t sorts first.
                yield (lenA == lenB) ? 0 : (lenA == null ? -1 : (lenB == null ? 1 : lenA.compareTo(lenB)));
            }
        };
	}

	public int compareElevation(View a, View b) {
        return switch (sortMode) {
            case 0 -> {
                WeakHashMap view_properties = ViewRegistry.viewMap;
                // Below API 21 both elevations are 0, so every pair compares equal; otherwise the
                // higher Z sorts first.
                final float aElevation = (Build.VERSION.SDK_INT >= 21) ? ElevationHelper.getZ(a) : 0;
                final float bElevation = (Build.VERSION.SDK_INT >= 21) ? ElevationHelper.getZ(b) : 0;
                if (aElevation > bElevation) {
                    yield -1;
                } else if (aElevation < bElevation) {
                    yield 1;
                } else {
                    yield 0;
                }
            }
            // Ascending by top edge, so views higher on screen come first.
            default -> a.getTop() - b.getTop();
        };
	}
}
