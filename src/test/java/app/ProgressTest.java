package app;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** Progress lasts in the record store: after level 1 is won, a new start lists level 2. */
public class ProgressTest {
    @Test
    public void aWonLevelOpensTheNextOneAcrossRestarts() throws Exception {
        // The tests' user.home is under target/, where the file records of the host are kept.
        File records = new File(System.getProperty("user.home"), ".microemulator");
        for (File file : records.listFiles() == null ? new File[0] : records.listFiles())
            for (File record : file.isDirectory() ? file.listFiles() : new File[] { file })
                record.delete();

        Host first = new Host("file");
        assertEquals(Arrays.asList("Level 1"), first.levelList());
        first.choose(1);
        first.win();
        first.tapResult(0);
        first.tapMenuButton();
        first.tapMenu(2);
        first.exit();

        assertEquals(Arrays.asList("Level 1", "Level 2"), new Host("file").levelList());
    }
}
