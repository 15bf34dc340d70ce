package com.torbelio.heartsound.util;

import java.io.File;
import java.io.FileFilter;

final class WavFileFilter implements FileFilter
{
	public boolean accept(File paramFile)
	{
		// Case-sensitive, so a name ending in ".WAV" is rejected.
		return paramFile.getName().endsWith(".wav");
	}
}
