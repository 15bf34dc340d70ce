/*
 * Accepts files whose name ends in ".wav"; the match is case-sensitive, so ".WAV" is rejected.
 */
package com.torbelio.heartsound.util;

import java.io.File;
import java.io.FileFilter;

final class WavFileFilter implements FileFilter
{
	public boolean accept(File file)
	{
		return file.getName().endsWith(".wav");
	}
}
