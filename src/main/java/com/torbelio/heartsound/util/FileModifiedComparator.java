package com.torbelio.heartsound.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first by last-modified time.
 */
final class FileModifiedComparator implements Comparator
{
	public int compareModified(File paramFile1, File paramFile2)
	{
		// Only the sign of the difference is returned, not the long value narrowed to int.
		long l = (paramFile1.lastModified() - paramFile2.lastModified());
		if (l > 0L)
		{
			return 1;
		}
		else if (l == 0L)
		{
			return 0;
		}
		return -1;
	}

	public boolean equals(Object paramObject)
	{
		return true;
	}

	public int compare(Object paramObject1, Object paramObject2)
	{
		File f1 = (File) paramObject1;
		File f2 = (File) paramObject2;
		return compareModified(f1, f2);
	}
}
