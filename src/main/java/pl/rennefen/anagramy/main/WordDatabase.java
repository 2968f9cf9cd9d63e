/*
 * Serves random words from seven UTF-8 resource files, one per word length 3 to 9, under the
 * language folder given by dbPatch. Each file starts with a line holding its record count, and
 * each following line is one record. One reader per file stays open and moves forward. A record
 * behind the current position reopens the file and skips lines from the start. The chosen line is
 * split on commas.
 */
package pl.rennefen.anagramy.main;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import unnamed.MotionPath;

public final class WordDatabase {
    private AppController app;
    private InputStreamReader[] readers = new InputStreamReader[7];
    /**
     * Line the reader stands on, counting the header as 0; reopen sets it to 0, and nextWord sets
     * it to the chosen record plus one after reading it.
     */
    private int[] readPositions = new int[7];
    private int[] recordCounts = new int[7];
    private int totalRecords = 0;
    private Random random = new Random();

    public WordDatabase(AppController app) {
        this.app = app;
        this.openAll();
    }

    public final void openAll() {
        this.totalRecords = 0;
        for (int i = 0; i < 7; i++) {
            try {
                this.recordCounts[i] = 0;
                InputStream stream;
                // Language 1 and i = 0 give "/db/pl/db3.txt". A missing file or a bad header is
                // logged and leaves that count at 0.
                if ((stream = this.getClass().getResourceAsStream(this.app.dbPatch() + "db" + (i + 3) + ".txt")) == null) {
                    throw new Exception("Can't open database no." + (i + 3) + "!");
                }
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                // first line holds the number of records
                String line = "";
                while (true) {
                    int read;
                    // "1500\n" gives 1500; any other character before the newline, such as a
                    // carriage return, makes parseInt fail.
                    char ch = (char) (read = reader.read());
                    if (read < 0 || ch == '\n') {
                        break;
                    }
                    line = line + ch;
                }
                int count = Integer.parseInt(line);
                this.recordCounts[i] = count;
                this.totalRecords += count;
                this.readers[i] = reader;
                // The reader has consumed the header, so reopen restarts it at position 0.
                this.reopen(i);
            } catch (Exception ex) {
                System.out.println("Initdb exception, " + ex);
            }
        }
    }

    public final String[] nextWord(int wordLength) {
        int i = wordLength - 3;
        int record = this.random.nextInt(this.recordCounts[i]) + 1;
        int j;
        // Any record other than one after the position, including the one at the position itself,
        // reopens the file, because the first skip always consumes a line. After reading record 3
        // the position is 4, so record 5 reads on while record 4 reopens.
        if (record > this.readPositions[i]) {
            j = this.readPositions[i];
        } else {
            j = 0;
            try {
                this.reopen(i);
            } catch (Exception ex) {
                System.out.println("Can't reset database, " + ex);
            }
        }
        try {
            char ch;
            // From line j this skips one line, then whole lines until j equals the record, leaving
            // the reader at that record's line.
            while ((ch = (char) this.readers[i].read()) != '\n') {
            }
            j++;
            while (j < record) {
                while ((ch = (char) this.readers[i].read()) != '\n') {
                }
                j++;
            }
            this.readPositions[i] = j + 1;
            String line = "";
            while ((ch = (char) this.readers[i].read()) != '\n') {
                line = line + ch;
            }
            line = line + ",";
            return MotionPath.split(line, ",");
        } catch (Exception ex) {
            System.out.println("Error reading database, " + ex);
            // A read failure returns the single field "null".
            String[] result = new String[1];
            result[0] = "null";
            return result;
        }
    }

    /**
     * Zeroes counts and total so getBaseSize reports 0 until openAll runs; the closed readers stay
     * in the array.
     */
    public final void closeAll() {
        this.totalRecords = 0;
        for (int i = 0; i < 7; i++) {
            try {
                this.recordCounts[i] = 0;
                if (this.readers[i] != null) {
                    this.readers[i].close();
                }
            } catch (Exception ex) {
                System.out.println("Can't close database, " + ex);
            }
        }
    }

    private void reopen(int index) {
        try {
            this.readers[index].close();
            this.readPositions[index] = 0;
            InputStream stream = this.getClass().getResourceAsStream(this.app.dbPatch() + "db" + (index + 3) + ".txt");
            this.readers[index] = new InputStreamReader(stream, "UTF-8");
        } catch (Exception ex) {
            System.out.println("Can't reopen database, " + ex);
        }
    }

    /**
     * 0 gives the total, and 1 to 7 give one file each, 1 being 3-letter words.
     */
    public final int getBaseSize(int dbNumber) {
        if (dbNumber == 0) {
            return this.totalRecords;
        } else if (dbNumber > 0 && dbNumber <= 7) {
            return this.recordCounts[dbNumber - 1];
        } else {
            return 0;
        }
    }
}
