/*
 * Checks rules that the element calls of both API versions share. Bad arguments are refused with
 * IllegalArgumentException, and Box errors reach the caller wrapped with their HTTP status. The
 * flow user, set as a system property, becomes the recorded creator of a folder. Each test drives
 * the elements only through the inherited run helper, passing "element", then the element name,
 * then key=value strings.
 */
package org.example.box.ex.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.example.box.ex.common.exception.OperationHelperException;
import org.example.box.ex.v10.logic.folder.CreateFolderTaskV10;
import org.example.box.ex.v10.logic.folder.GetFolderInfoTaskV10;
import org.example.box.ex.v4.logic.search.SearchByKeywordWithOffsetTask;
import org.example.stub.host.HostRunner;
import org.junit.jupiter.api.Test;

class ElementRulesTest extends ItemSupport {

    @Test
    void refusesMissingOrInvalidValuesBeforeAnyCall() throws Exception {
        // Each row is an element name followed by its arguments, with one value just outside its
        // rule: a blank name or id, a limit of 201, an offset of -1, an unknown role or access
        // level, or version number 0.
        String[][] calls = {
            {"im_boxV4ExCreateFolder", "parentFolderId=0", "folderName= "},
            {"im_boxV10ExCreateFolder", "parentFolderId= ", "folderName=Blank"},
            {"im_boxV4ExSearchByKeyword", "query=a", "limit=201"},
            {"im_boxV10ExSearchByKeyword", "query=a", "limit=201"},
            {"im_boxV4ExSearchByKeywordWithOffset", "query=a", "offset=-1"},
            {"im_boxV10ExSearchByKeywordWithOffset", "query=a", "offset=-1"},
            {"im_boxV4ExCreateCollaborationOnFolder", "folderId=0", "collaboratorEmail=guest@example.org", "role=boss"},
            {"im_boxV10ExCreateCollaborationOnFile", "fileId=1", "collaboratorEmail=guest@example.org", "role=co-owner"},
            {"im_boxV4ExCreateFolderSharedLink", "folderId=0", "access=public"},
            {"im_boxV10ExCreateFolderSharedLink", "folderId=0", "access=public"},
            {"im_boxV4ExDeleteVersion", "fileId=1", "versionNumber=0"},
        };
        for (String[] call : calls) {
            // run expects "element" before the element name, so each row is copied one slot to the
            // right.
            String[] args = new String[call.length + 1];
            args[0] = "element";
            System.arraycopy(call, 0, args, 1, call.length);
            // The joined row is the failure message, so a row that fails to throw is named in the
            // report.
            assertThrows(IllegalArgumentException.class, () -> run(args), String.join(" ", call));
        }
        // The bounds themselves are accepted.
        createFolder("0", "Bounds");
        // A limit of 200 and an offset of 0 sit exactly on the bounds that 201 and -1 cross above,
        // and one item is expected back for the folder just made.
        SearchByKeywordWithOffsetTask.Result bounds = run("element", "im_boxV4ExSearchByKeywordWithOffset", "query=Bounds", "limit=200", "offset=0");
        assertEquals(1, bounds.getSearchItems().length);
    }

    @Test
    void boxErrorSurfacesWithItsStatus() throws Exception {
        // This folder is what the create call below collides with, so both loop passes expect 409.
        createFolder("0", "Twice");
        for (String version : List.of("V4", "V10")) {
            Exception missing = assertThrows(RuntimeException.class, () -> run("element", "im_box" + version + "ExGetFolderInfo", "folderId=999999"));
            // The element throws a RuntimeException whose cause carries the Box status; no folder
            // is expected to have id 999999, hence 404.
            assertEquals(404, assertInstanceOf(OperationHelperException.class, missing.getCause()).getHttpStatusCode(), version);
            Exception taken = assertThrows(RuntimeException.class, () -> run("element", "im_box" + version + "ExCreateFolder", "parentFolderId=0", "folderName=Twice"));
            assertEquals(409, assertInstanceOf(OperationHelperException.class, taken.getCause()).getHttpStatusCode(), version);
        }
    }

    @Test
    void flowUserIsTheCreator() throws Exception {
        CreateFolderTaskV10.Result created;
        // The property is set only around the create call and cleared in finally, so a failing
        // call cannot leave it set for later tests.
        System.setProperty(HostRunner.FLOW_USER_PROPERTY, TARO);
        try {
            created = run("element", "im_boxV10ExCreateFolder", "parentFolderId=0", "folderName=ByTaro");
        } finally {
            System.clearProperty(HostRunner.FLOW_USER_PROPERTY);
        }
        GetFolderInfoTaskV10.Result read = run("element", "im_boxV10ExGetFolderInfo", "folderId=" + created.getFolderId());
        assertEquals(List.of(TARO, "Taro Yamada"), List.of(read.getCreatedById(), read.getCreatedByName()));
    }
}
