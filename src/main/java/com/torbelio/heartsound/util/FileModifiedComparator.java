/*
 * Comparator ordering File objects by last-modified time, oldest first; compare casts both
 * arguments to File.
 */
package com.torbelio.heartsound.util;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator
{
	public int compareModified(File first, File second)
	{
		// Only the sign of the difference is returned, so a large gap is never truncated into an
		// int of the wrong sign.
		long diff = (first.lastModified() - second.lastModified());
		if (diff > 0L)
		{
			return 1;
		}
		else if (diff == 0L)
		{
			return 0;
		}
		return -1;
	}

	public boolean equals(Object obj)
	{
		return true;
	}

	public int compare(Object o1, Object o2)
	{
		return compareModified((File) o1, (File) o2);
	}
}
