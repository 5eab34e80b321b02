// Runs a note editor's page (node runNotesPage.js PAGE) in jsdom, as the packed assets place it:
// src/main/assets, then the build's npm assets (target/aapt/npm-assets: quill.js, quill.core.css).
// It talks in JSON lines. Once loaded it writes {"loaded":true}; then each line it reads is {"id":N,"run":SCRIPT},
// a script run as the app's QuillJavascriptInterface.callJSMethod runs it (answered {"id":N,"result":JSON}, as a web
// view hands a ValueCallback the result), or {"type":TEXT}, typed as a keyboard does. Each call the page makes on
// the app's "qji" is written as {"name":...,"args":[...]}. Each line written carries the page's body ("html").
// It ends when its input does.
const fs = require('fs');
const path = require('path');
const readline = require('readline');
const { JSDOM, ResourceLoader, VirtualConsole } = require('jsdom');

const folders = ['src/main/assets', 'target/aapt/npm-assets'].map((f) => path.resolve(f));
class Assets extends ResourceLoader {
  fetch(url, options) {
    const name = path.relative(folders[0], new URL(url).pathname);
    const file = folders.map((f) => path.join(f, name)).find(fs.existsSync);
    return file ? super.fetch('file://' + file, options) : null;
  }
}
let window;
const write = (message) => console.log(JSON.stringify({ ...message, html: window.document.body.outerHTML }));
const waiting = [];
let take = (line) => waiting.push(line);
readline.createInterface({ input: process.stdin }).on('line', (line) => take(line)).on('close', () => take(null));

// A keyboard's typing: the browser puts the text into the page where the cursor stands (quill sees the change).
// An editor not in focus is tapped first, as a finger does.
function type(text) {
  const { document } = window;
  const editable = document.querySelector('[contenteditable]');
  if (document.activeElement !== editable) editable.dispatchEvent(new window.MouseEvent('click', { bubbles: true }));
  const selection = document.getSelection();
  if (editable.getAttribute('contenteditable') !== 'true' || !selection.rangeCount || !editable.dispatchEvent(
    new window.InputEvent('beforeinput', { inputType: 'insertText', data: text, bubbles: true, cancelable: true }))) return;
  const range = selection.getRangeAt(0);
  range.deleteContents();
  let node = range.startContainer, offset = range.startOffset;
  if (node.nodeType === node.TEXT_NODE) {
    node.insertData(offset, text);
  } else {
    node = node.insertBefore(document.createTextNode(text), node.childNodes[offset] || null);
    offset = 0;
  }
  selection.collapse(node, offset + text.length);
  editable.dispatchEvent(new window.InputEvent('input', { inputType: 'insertText', data: text, bubbles: true }));
}

const virtualConsole = new VirtualConsole().sendTo(new console.Console(process.stderr), true);
virtualConsole.on('jsdomError', (e) => console.error(e.stack || e.message));
JSDOM.fromFile(path.join(folders[0], 'quill', process.argv[2]), {
  runScripts: 'dangerously',
  resources: new Assets(),
  virtualConsole,
  beforeParse(w) {
    window = w;
    // jsdom lays nothing out: a range measures as its elements do there, all zero; a block stands as high as
    // its min-height or its children together; a tapped point lies after the editor's text
    w.Range.prototype.getBoundingClientRect = () => w.document.body.getBoundingClientRect();
    w.Range.prototype.getClientRects = () => [];
    Object.defineProperty(w.HTMLElement.prototype, 'offsetHeight', {
      get() {
        const children = [...this.children].reduce((sum, child) => sum + child.offsetHeight, 0);
        return Math.max(parseFloat(w.getComputedStyle(this).minHeight) || 0, children);
      }
    });
    w.Document.prototype.caretRangeFromPoint = function () {
      const range = this.createRange(), editable = this.querySelector('[contenteditable]');
      const texts = this.createTreeWalker(editable, w.NodeFilter.SHOW_TEXT);
      let last = null;
      while (texts.nextNode()) last = texts.currentNode;
      if (last) range.setStart(last, last.length); else range.setStart(editable.firstChild || editable, 0);
      return range;
    };
    w.qji = new Proxy({}, { get: (_, name) => (...args) => write({ name, args }) });
  }
}).then((dom) => dom.window.addEventListener('load', () => {
  write({ loaded: true });
  // each line in a turn of its own, as the app's calls and the keys reach a page
  take = (line) => setTimeout(() => {
    if (line === null) return dom.window.close();
    const message = JSON.parse(line);
    if (message.type !== undefined) return type(message.type);
    let result;
    try { result = JSON.stringify(dom.window.eval(message.run)); } catch (e) { console.error(e.stack); }
    write({ id: message.id, result: result === undefined ? 'null' : result });
  });
  waiting.splice(0).forEach(take);
}));
