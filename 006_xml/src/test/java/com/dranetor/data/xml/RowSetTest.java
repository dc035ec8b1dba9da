/*
 * Checks that a RowSet keeps the TableInfo it was built with, returns added rows by identity in
 * insertion order and reports the cursor it was given.
 */
package com.dranetor.data.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class RowSetTest {

    @Test
    void holdsTheColumnInfosAndTheRowsInOrder() {
        TableInfo columns = new TableInfo();
        TableInfo first = new TableInfo();
        TableInfo second = new TableInfo();
        RowSet rows = new RowSet(columns);
        rows.add(first);
        rows.add(second);
        // Adding first again stores a second entry, so the size is 3, not 2.
        rows.add(first);
        rows.setCursor(2);

        assertSame(columns, rows.getTableInfo());
        assertEquals(3, rows.size());
        assertSame(first, rows.get(0));
        assertSame(second, rows.get(1));
        assertSame(first, rows.get(2));
        assertEquals(2, rows.getCursor());
        // Index 3 is one past the last row, so get must throw.
        assertThrows(IndexOutOfBoundsException.class, () -> rows.get(3));
    }
}
