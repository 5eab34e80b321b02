// The note editor's pages (regularNotes.html, enhancedNotes.html): a Quill editor whose toolbar is the app's.
// NoteEditorViewModel and QuillWebViewClient call the functions below through QuillJavascriptInterface.callJSMethod;
// the page reports to the app through that interface, the "qji" object. Without Enhanced Notes (ENHANCED false)
// a note's stored formats show, but the format calls, shortcuts and pasted HTML add none.
const Delta = Quill.import('delta');
const Inline = Quill.import('blots/inline');

// Verse references and web links the app finds in the text while the editor is not in focus: tapped, they go to the app
function linkFormat(name, className) {
  return class extends Inline {
    static blotName = name;
    static tagName = 'SPAN';
    static className = className;
    static create(value) { const node = super.create(); node.dataset.value = value; return node; }
    static formats(node) { return node.dataset.value; }
  };
}
Quill.register(linkFormat('verselink', 'ql-verse-link'));
Quill.register(linkFormat('outwardlink', 'ql-outward-link'));

// The formats that AttributedStringConverter saves, and the links; the app enables the editor when it takes focus.
// Without Enhanced Notes, typing "1. " or "- " starts no list.
const quill = new Quill('#editor', {
  readOnly: true,
  modules: { keyboard: { bindings: ENHANCED ? {} : { 'list autofill': false } } },
  formats: ['bold', 'italic', 'underline', 'strike', 'script', 'header', 'blockquote', 'list', 'indent', 'verselink', 'outwardlink']
});
let seqId = 0;
let focused = false;

function reportFormats() {
  const range = quill.getSelection();
  if (range) qji.updateCurrentFormats(JSON.stringify(quill.getFormat(range)));
}
function reportCursor() {
  const range = quill.getSelection();
  const b = range && quill.getBounds(range.index + range.length);
  if (b) qji.newCursorBounds(b.left, b.right, b.top, b.bottom);
}
function reportSelectionRect() {
  const range = quill.getSelection();
  const b = range && quill.getBounds(range.index, range.length);
  if (b) qji.updateTextSelectionRect(Math.round(b.left), Math.round(b.right), Math.round(b.top), Math.round(b.bottom));
}
function setContainerHeight() { qji.updateContainerHeight(quill.container.offsetHeight); }
function reportFocus() {
  if (!focused) { focused = true; qji.editorInFocus(); }
}

// The whole note, as Quill's document ({"ops": [...]}), after each change; the app saves the highest seqId
quill.on('text-change', () => {
  qji.deltasChanged(JSON.stringify(quill.getContents()), ++seqId);
  reportFormats();
  reportCursor();
  setContainerHeight();
});
quill.on('selection-change', (range) => {
  if (!range) return;
  qji.hideTextSelectionContextMenu();
  reportFormats();
  reportCursor();
});
quill.root.addEventListener('focus', reportFocus);
// While not in focus (disabled), a tap opens a link or focuses the editor at the tapped place
quill.root.addEventListener('click', (e) => {
  if (focused) return;
  const link = e.target.closest('.ql-verse-link, .ql-outward-link');
  if (link && link.classList.contains('ql-verse-link')) {
    const r = link.getBoundingClientRect();
    qji.verseLinkClicked(link.dataset.value, Math.round(r.left), Math.round(r.right), Math.round(r.top), Math.round(r.bottom));
  } else if (link) {
    qji.outwardLinkClicked(link.dataset.value);
  } else {
    const caret = document.caretRangeFromPoint(e.clientX, e.clientY);
    quill.enable();
    quill.root.focus();
    if (caret) { getSelection().removeAllRanges(); getSelection().addRange(caret); }
    quill.selection.update('user');
  }
});
// A long press shows the app's Copy/Cut/Paste/Select all menu over the selection
quill.root.addEventListener('contextmenu', (e) => { e.preventDefault(); reportSelectionRect(); });
// Shortcut keys go to the app, which formats and uses the clipboard as its toolbar and menu do
const SHORTCUTS = { b: 'bold', i: 'italic', u: 'underline', c: 'copy', x: 'cut', v: 'paste', z: 'undo', y: 'redo' };
quill.root.addEventListener('keydown', (e) => {
  let key = SHORTCUTS[e.key.toLowerCase()];
  if (!key || !(e.ctrlKey || e.metaKey)) return;
  e.preventDefault();
  e.stopImmediatePropagation();
  if (key === 'undo' && e.shiftKey) key = 'redo';
  if (ENHANCED || !['bold', 'italic', 'underline'].includes(key)) qji.shortcutKeyCalled(key);
}, true);
if (!ENHANCED) {
  quill.root.addEventListener('paste', (e) => { e.preventDefault(); pasteText(e.clipboardData.getData('text/plain')); }, true);
}

// Loading: the note's text, then (quillFinishedLoading) its stored formats, silently and outside the undo history
function setStartText(text) {
  quill.setText(text, 'silent');
  quill.history.clear();
}
function addHeaderToStart(start, end, level) { quill.formatLine(start, end - start, 'header', level, 'silent'); }
function addBlockQuoteToStart(start, end) { quill.formatLine(start, end - start, 'blockquote', true, 'silent'); }
function addListAttributesToStart(start, end, ordered, unordered, checkbox, quillList, indent) {
  const list = ordered ? 'ordered' : checkbox ? 'unchecked' : 'bullet';
  quill.formatLine(start, end - start, { list: list, indent: indent || false }, 'silent');
}
function addInlineAttributesToStart(start, end, bold, italic, underline, strike, superScript, subScript) {
  const formats = {};
  if (bold) formats.bold = true;
  if (italic) formats.italic = true;
  if (underline) formats.underline = true;
  if (strike) formats.strike = true;
  if (superScript || subScript) formats.script = superScript ? 'super' : 'sub';
  quill.formatText(start, end - start, formats, 'silent');
}

// The app's settings
function setTheme(bg, caret, text, verseLink, themeId) {
  document.getElementById('theme').textContent = 'body { background: ' + bg + '; } .ql-editor { color: ' + text +
    '; caret-color: ' + caret + '; } .ql-verse-link, .ql-outward-link { color: ' + verseLink + '; }';
}
function setBaseSize(size) { quill.root.style.fontSize = size + 'px'; }
function setFontFamily(name) { quill.root.style.fontFamily = { Sans: 'sans-serif', Monospace: 'monospace' }[name] || name; }

// Focus
function editorFocused() {
  quill.enable();
  quill.focus();
  reportFocus();
  reportCursor();
}
function blurFocus() {
  focused = false;
  quill.blur();
}

// The toolbar
function format(name, value) {
  if (!ENHANCED) return;
  quill.format(name, value);
  reportFormats();
}
function setBoldFormat(on) { format('bold', on); }
function setItalicFormat(on) { format('italic', on); }
function setUnderlineFormat(on) { format('underline', on); }
function setStrikethroughFormat(on) { format('strike', on); }
function setSuperScriptFormat(on) { format('script', on && 'super'); }
function setSubScriptFormat(on) { format('script', on && 'sub'); }
function setBlockQuoteFormat(on) { format('blockquote', on); }
function setCurrentHeaderLevel(level) { format('header', level); }
function setOrderedListFormat(on) { format('list', on && 'ordered'); }
function setUnorderedListFormat(on) { format('list', on && 'bullet'); }
function setCheckboxListFormat(on) { format('list', on && 'unchecked'); }
function indentListFormat() { format('indent', '+1'); }
function outDentListFormat() { format('indent', '-1'); }
function undo() { quill.history.undo(); }
function redo() { quill.history.redo(); }

// Links the app found (offset, length)
function setVerseLink(start, length, id) { quill.formatText(start, length, 'verselink', id, 'silent'); }
function removeVerseLink(start, length) { quill.formatText(start, length, 'verselink', false, 'silent'); }
function setOutwardLink(start, length, href) { quill.formatText(start, length, 'outwardlink', href, 'silent'); }
function removeOutwardLink(start, length) { quill.formatText(start, length, 'outwardlink', false, 'silent'); }

// The selection menu: the app puts the copied text (and with Enhanced Notes its HTML) on the clipboard
function copySelectedText() {
  const range = quill.getSelection();
  if (!range || !range.length) return '';
  return { text: quill.getText(range), html: quill.getSemanticHTML(range) };
}
function cutSelectedText() {
  const copied = copySelectedText();
  if (copied) quill.deleteText(quill.getSelection(), 'user');
  return copied;
}
function pasteText(text) {
  const range = quill.getSelection(true);
  const pasted = ENHANCED ? quill.clipboard.convert({ html: text }) : new Delta().insert(text);
  quill.updateContents(new Delta().retain(range.index).delete(range.length).concat(pasted), 'user');
  quill.setSelection(range.index + pasted.length(), 'silent');
}
function selectAllText() {
  quill.setSelection(0, quill.getLength(), 'user');
  reportSelectionRect();
}

// NoteEditorViewModel.testCreateVeryLongNote's calls
function testInsertText(text) { quill.insertText(quill.getLength() - 1, text); }
function testFormatText(start, length, bold, italic, underline, strike) {
  quill.formatText(start, length, { bold: bold, italic: italic, underline: underline, strike: strike });
}
