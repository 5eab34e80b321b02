// Runs a note editor's page (node runNotesPage.js PAGE CALL...) in jsdom, as the packed assets place it:
// src/main/assets, then the build's npm assets (target/aapt/npm-assets: quill.js, quill.core.css).
// A "qji" object records what the page calls on the app; once loaded, each CALL runs as the app's
// QuillJavascriptInterface.callJSMethod runs it; then each recorded call prints as a JSON line.
const fs = require('fs');
const path = require('path');
const { JSDOM, ResourceLoader, VirtualConsole } = require('jsdom');

const folders = ['src/main/assets', 'target/aapt/npm-assets'].map((f) => path.resolve(f));
class Assets extends ResourceLoader {
  fetch(url, options) {
    const name = path.relative(folders[0], new URL(url).pathname);
    const file = folders.map((f) => path.join(f, name)).find(fs.existsSync);
    return file ? super.fetch('file://' + file, options) : null;
  }
}
const [page, ...calls] = process.argv.slice(2);
const recorded = [];
const virtualConsole = new VirtualConsole().sendTo(console, true);
virtualConsole.on('jsdomError', (e) => console.error(e.stack || e.message));
JSDOM.fromFile(path.join(folders[0], 'quill', page), {
  runScripts: 'dangerously',
  resources: new Assets(),
  virtualConsole,
  beforeParse(window) {
    // jsdom lays nothing out: a range measures as its elements do there, all zero
    window.Range.prototype.getBoundingClientRect = () => window.document.body.getBoundingClientRect();
    window.Range.prototype.getClientRects = () => [];
    window.qji = new Proxy({}, { get: (_, name) => (...args) => recorded.push({ name, args }) });
  }
}).then((dom) => dom.window.addEventListener('load', () => {
  for (const call of calls) {
    try { dom.window.eval(call); } catch (e) { console.error(e.stack); }
  }
  setTimeout(() => {
    for (const call of recorded) console.log(JSON.stringify(call));
    dom.window.close();
  });
}));
