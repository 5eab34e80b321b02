/*
 * Moves verse markers onto adjacent block elements that already carry a block id. _combine walks
 * the body depth-first and, for each element child, pairs a verse element without a block id with
 * the block element after it, or a block element with such a verse element after it.
 * _getNextNonWhitespaceElement finds that neighbour, skipping blank text. The block takes the
 * data-verse value and, if it has no id, the verse id, and an empty bare a tag left behind is
 * removed.
 */
package core.otEPubBuilder.builder.domTransforms;

import core.otEPubBuilder.builder.otPubBuilder;
import core.otFoundation.xml.dom2.otDomTree;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;
import core.otFoundation.xml.sax2.nodes.otXmlTextNode;

import unnamed.ObjectList;
import unnamed.OTBaseObject;
import unnamed.TextString;
import unnamed.TextUtils3;

public class otDomCombineVerseBlocks extends OTBaseObject {

    public void _combine(otXmlElement elem) {
        ObjectList children = elem.GetChildren();
        int length = children.Length();
        for (int i = 0; i < length; i++) {
            otXmlElement kid = asType(children.get(i), otXmlElement.class);
            if (kid != null) {
                otXmlElement verse_tag_to_merge = null;
                otXmlElement block_tag_to_mod = null;
                // Verse marker first: the neighbour must be a block element with no data-verse of
                // its own.
                if (kid.GetAttr("data-verse") != null && kid.GetAttr("data-block_id") == null) {
                    verse_tag_to_merge = kid;
                    block_tag_to_mod = asType(_getNextNonWhitespaceElement(elem, kid), otXmlElement.class);
                    if (block_tag_to_mod == null || !otPubBuilder.IsBlockElement(block_tag_to_mod)
                            || block_tag_to_mod.GetAttr("data-verse") != null) {
                        block_tag_to_mod = null;
                    }
                } else if (otPubBuilder.IsBlockElement(kid)) {
                    // Block first: the neighbour must be a verse marker without a block id.
                    verse_tag_to_merge = asType(_getNextNonWhitespaceElement(elem, kid), otXmlElement.class);
                    if (verse_tag_to_merge != null && verse_tag_to_merge.GetAttr("data-verse") != null
                            && verse_tag_to_merge.GetAttr("data-block_id") == null) {
                        block_tag_to_mod = kid;
                    } else {
                        verse_tag_to_merge = null;
                    }
                }
                if (verse_tag_to_merge != null && block_tag_to_mod != null) {
                    // Only do this if the block element has a block id!
                    if (block_tag_to_mod.GetAttr("data-block_id") != null && block_tag_to_mod.GetAttr("data-verse") == null) {
                        String verse_val = verse_tag_to_merge.GetAttr("data-verse");
                        verse_tag_to_merge.RemoveAttr("data-verse");
                        block_tag_to_mod.SetAttr("data-verse", verse_val);

                        String verse_id = verse_tag_to_merge.GetAttr("id");
                        String block_id = block_tag_to_mod.GetAttr("id");
                        // The verse id moves only when the block has none, so an existing id on
                        // the block is kept.
                        if (verse_id != null && verse_id.length() > 0) {
                            if (block_id == null || block_id.length() == 0) {
                                block_tag_to_mod.SetAttr("id", verse_id);
                                verse_tag_to_merge.RemoveAttr("id");
                            }
                        }
                        // An a tag with no attributes left and only whitespace inside is dropped.
                        if (verse_tag_to_merge.IsTagNamed("a") && verse_tag_to_merge.GetAttributes().entries.size() <= 0 && verse_tag_to_merge.IsEmptyOrWhitespace()) {
                            boolean removed_from_elem = verse_tag_to_merge.GetParent() == elem;
                            verse_tag_to_merge.GetParent().Remove(verse_tag_to_merge);
                            if (removed_from_elem) {
                                kid = null;
                                // Stepping i and length back keeps the loop aligned with the
                                // shortened child list, so the child now at index i is visited
                                // next.
                                i--;
                                length--;
                            }
                        }
                    }
                }
                if (kid != null) {
                    _combine(kid);
                }
            }
        }
    }

    /**
     * Returns the first element or non-blank text node after node inside root, or null if node is
     * not a child of root. With node null it scans root's children from the start. When node is
     * reached, its own children are searched first: an empty <a data-verse="3"/> before a p yields
     * the p, while a verse span holding the text "3" yields that text node, which callers treat as
     * no element.
     */
    public otXmlNode _getNextNonWhitespaceElement(otXmlNode root, otXmlNode node) {
        otXmlElement container = asType(root, otXmlElement.class);
        otXmlNode nextElem = null;
        if (container != null) {
            ObjectList children = container.GetChildren();
            boolean go = (node == null);
            for (Object o : children) {
                otXmlNode kid = (otXmlNode) o;
                if (!go && kid == node) {
                    nextElem = _getNextNonWhitespaceElement(node, null);
                    go = true;
                } else if (go) {
                    otXmlTextNode txt = ((kid instanceof otXmlTextNode)) ? (otXmlTextNode)kid : null;
                    String txtString = (txt == null) ? null : txt.GetText();
                    if (txtString != null) {
                        TextString txts = new TextString(txtString);
                        if (txts.value.length() > 0 && !TextUtils3.isBlank(txts)) {
                            nextElem = kid;
                        }
                    } else if (kid instanceof otXmlElement) {
                        nextElem = kid;
                    }
                }
                if (nextElem != null) {
                    break;
                }
            }
        }
        return nextElem;
    }

    public void Transform(otDomTree domTree) {
        otXmlElement domRoot = domTree.GetBodyElement();
        if (domRoot == null) {
            return;
        }
        _combine(domRoot);
    }
}
