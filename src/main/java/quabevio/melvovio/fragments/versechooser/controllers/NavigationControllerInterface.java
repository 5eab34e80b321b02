/*
 * Declares the queries a verse chooser controller answers: the document, section rows and titles,
 * section count, parent, TOC node and column count; NavigationController implements it.
 */
package quabevio.melvovio.fragments.versechooser.controllers;

import quabevio.melvovio.fragments.versechooser.data.NavDataItem;

import java.util.ArrayList;

import unnamed.DocumentProduct;
import unnamed.TocNav;

interface NavigationControllerInterface
{

    DocumentProduct getDocument();

    ArrayList<NavDataItem> GetAllNavDataItemsForSection(int nSection);


    NavigationController GetParentNavigationController();

    int GetNumberOfSections();

    String GetTitleForSection(int nSection);


    TocNav getTocNav();

    int getChapterVerseColCount();
}
