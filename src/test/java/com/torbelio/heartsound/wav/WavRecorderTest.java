/*
 * Records a short WAV through WavRecorder and checks where the file lands, its name layout and its
 * size. The minute timestamps taken before and after bound the time that is allowed to appear in
 * the name.
 */
package com.torbelio.heartsound.wav;

import static com.torbelio.heartsound.AppTestSupport.cleanStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbelio.heartsound.app.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WavRecorderTest {
    @Before
    public void setUp() throws Exception {
        cleanStart();
    }

    @Test
    public void aRecordingLandsInTodaysFolderUnderItsTimeAndType() throws Exception {
        String before = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
        WavRecorder recorder = new WavRecorder();
        recorder.open(8000, 1, "深呼吸测试");
        recorder.write(new byte[1600]);
        recorder.close();
        String after = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());

        File file = new File(recorder.getFilePath());
        // The folder is named by the date part of the timestamp under the audio directory.
        assertEquals(AppConfig.audioDir + after.substring(0, 8), file.getParent());
        // 18 characters: 12 for yyyyMMddHHmm, 2 for the type code and 4 for ".wav".
        assertEquals(18, file.getName().length());
        String stamp = file.getName().substring(0, 12);
        assertTrue(stamp.compareTo(before) >= 0 && stamp.compareTo(after) <= 0);
        // The task type "深呼吸测试" is written as the code 03.
        assertTrue(file.getName().endsWith("03.wav"));
        // A 44-byte WAV header followed by the 1600 data bytes written.
        assertEquals(44 + 1600, file.length());
    }
}
