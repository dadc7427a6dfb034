/*
 * Tests the keyword search elements in both forms against items created just before each search.
 * Results are mapped to "id type path" or "id name path" strings and compared as ordered lists, so
 * the order of hits is asserted. The keyword test expects the matching folder and file but not the
 * other file or the Plain subfolder. The offset test expects limit and offset to page through
 * three files with similar names.
 */
package org.example.box.ex.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.example.box.ex.v10.logic.search.SearchByKeywordTaskV10;
import org.example.box.ex.v10.logic.search.SearchByKeywordWithOffsetTaskV10;
import org.example.box.ex.v4.logic.search.SearchByKeywordTask;
import org.example.box.ex.v4.logic.search.SearchByKeywordWithOffsetTask;
import org.junit.jupiter.api.Test;

class SearchElementsTest extends ItemSupport {

    @Test
    void searchByKeyword() throws Exception {
        String folder = createFolder("0", "Kiwi reports");
        String sub = createFolder(folder, "Plain");
        String file = uploadFile(sub, "kiwi.txt");
        uploadFile(folder, "other.txt");
        // The folder matches through its name "Kiwi reports" and the file through "kiwi.txt", so
        // the expected match ignores case. Neither other.txt nor Plain contains the keyword. Paths
        // begin at the root with "/".
        List<String> expected = List.of(folder + " folder /Kiwi reports", file + " file /Kiwi reports/Plain/kiwi.txt");
        SearchByKeywordTask.Result v4 = run("element", "im_boxV4ExSearchByKeyword", "query=kiwi");
        SearchByKeywordTaskV10.Result v10 = run("element", "im_boxV10ExSearchByKeyword", "query=kiwi");
        assertEquals(expected, Arrays.stream(v4.getSearchItems())
                .map(i -> i.getItemId() + " " + i.getItemType() + " " + i.getItemPath()).collect(Collectors.toList()));
        assertEquals(expected, Arrays.stream(v10.getSearchItems())
                .map(i -> i.getItemId() + " " + i.getItemType() + " " + i.getItemPath()).collect(Collectors.toList()));
        // With limit=1, only the first of the two hits above, the folder, is returned.
        SearchByKeywordTask.Result one4 = run("element", "im_boxV4ExSearchByKeyword", "query=kiwi", "limit=1");
        SearchByKeywordTaskV10.Result one10 = run("element", "im_boxV10ExSearchByKeyword", "query=kiwi", "limit=1");
        assertEquals(List.of(folder), Arrays.stream(one4.getSearchItems()).map(i -> i.getItemId()).collect(Collectors.toList()));
        assertEquals(List.of(folder), Arrays.stream(one10.getSearchItems()).map(i -> i.getItemId()).collect(Collectors.toList()));
    }

    @Test
    void searchByKeywordWithOffset() throws Exception {
        String folder = createFolder("0", "Paged");
        List<String> ids = List.of(uploadFile(folder, "page-a.txt"), uploadFile(folder, "page-b.txt"), uploadFile(folder, "page-c.txt"));
        // Both searches skip one hit: with page-a, page-b and page-c, offset 1 starts at page-b.
        // V4's limit of 1 gives page-b alone, and V10's limit of 2 gives page-b and page-c.
        SearchByKeywordWithOffsetTask.Result v4 = run("element", "im_boxV4ExSearchByKeywordWithOffset", "query=page-", "limit=1", "offset=1");
        SearchByKeywordWithOffsetTaskV10.Result v10 = run("element", "im_boxV10ExSearchByKeywordWithOffset", "query=page-", "limit=2", "offset=1");
        assertEquals(List.of(ids.get(1) + " page-b.txt /Paged/page-b.txt"), Arrays.stream(v4.getSearchItems())
                .map(i -> i.getItemId() + " " + i.getItemName() + " " + i.getItemPath()).collect(Collectors.toList()));
        assertEquals(List.of(ids.get(1) + " page-b.txt /Paged/page-b.txt", ids.get(2) + " page-c.txt /Paged/page-c.txt"), Arrays.stream(v10.getSearchItems())
                .map(i -> i.getItemId() + " " + i.getItemName() + " " + i.getItemPath()).collect(Collectors.toList()));
    }
}
