/*
 * Opens the word files through WordDatabase and checks their record counts and the words dealt for
 * each length, first in the starting language and then after switching to Italian.
 */
package pl.rennefen.anagramy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class WordDatabaseTest {
    /**
     * Sorts the letters, so anagrams give the same key, e.g. "ala" and "laa" both give "aal".
     */
    static String letters(String word) {
        char[] chars = word.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    @Test
    public void countsRecordsAndDealsEveryRecordOfEachLength() throws Exception {
        Main main = Phone.start();
        WordDatabase database = new WordDatabase(main);
        assertEquals(140, database.getBaseSize(0));
        // getBaseSize(0) is the total of all lengths, and getBaseSize(length - 2) one length's
        // count; index 8 has none.
        assertEquals(0, database.getBaseSize(8));
        for (int length = 3; length <= 9; ++length) {
            assertEquals(20, database.getBaseSize(length - 2));
            String[] record = database.nextWord(length);
            for (int i = 0; i < record.length; ++i) {
                assertEquals(length, record[i].length());
                assertEquals(letters(record[0]), letters(record[i]));
            }
        }
        Set dealt = new HashSet();
        // 600 draws of 3-letter words must reach all 20 records.
        for (int i = 0; i < 600; ++i) {
            dealt.add(database.nextWord(3)[0]);
        }
        assertEquals("every record, the first and the last among them", 20, dealt.size());
    }

    @Test
    public void reopensTheFilesOfAnotherLanguage() throws Exception {
        Main main = Phone.start();
        WordDatabase database = new WordDatabase(main);
        // setLang only takes effect once the files are closed and opened again.
        main.setLang(2);
        database.closeAll();
        database.openAll();
        assertEquals(140, database.getBaseSize(0));
        for (int length = 3; length <= 9; ++length) {
            assertTrue(MenuTest.inFile("/db/it/db" + length + ".txt", database.nextWord(length)[0]));
        }
    }
}
