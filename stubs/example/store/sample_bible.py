# Stand-in content for the store service (stubs/example/store/StoreServer.java): builds the sample Bible that
# the store stand-in offers on the first run, files/store/downloads/88001.otpub, in the book form the download's
# install task hands the library (otLibrary.FileFound: an .otpub package, the indexes the reader reads beside
# its chapters). Its text is the King James Version (public domain): Genesis 1:1-5, Genesis 2:1-3, John 1:1-5,
# with three footnotes and one cross-reference (Genesis 1:1 to John 1:1), and its search index (search_main.otsi,
# made by the program's own EPub builder: SampleBibleSearchIndex.java beside this file, run from the build's
# classes, target/classes, with the dependencies listed in target/cp.txt). Run, after a build:
# python3 sample_bible.py
# `python3 sample_bible.py licensed` builds the same text as 88003.otpub, "Sample Licensed Bible", a book whose
# publisher asks for a licence (its DRM violation action set): the reader opens it only with a licence from the
# licence server, which here gives none.
import os
import re
import sqlite3
import subprocess
import sys
import tempfile
import zipfile

LICENSED = sys.argv[1:] == ["licensed"]
PRODUCT_ID = 88003 if LICENSED else 88001
TITLE = "Sample Licensed Bible" if LICENSED else "Sample English Bible"
ABBREVIATION = "SLB" if LICENSED else "SEB"
DRM_VIOLATION_ACTION = 1 if LICENSED else 0
HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "files", "store", "downloads", "%d.otpub" % PRODUCT_ID)
TARGET = os.path.join(HERE, "..", "..", "..", "target")

# Each chapter: its file, book number, chapter, verses (a verse's text may hold {a} for a footnote mark and
# {x} for the cross-reference) and its notes.
CHAPTERS = [
    ("genesis1.xhtml", "Genesis", 1, 1, [
        "In the beginning God created the heaven and the earth.{x}",
        "And the earth was without form, and void; and darkness was upon the face of the deep. And the Spirit of "
        "God moved{a} upon the face of the waters.",
        "And God said, Let there be light: and there was light.",
        "And God saw the light, that it was good: and God divided the light from the darkness.",
        "And God called the light Day, and the darkness he called Night. And the evening and the morning were the "
        "first day.",
    ], ["1:2 Or, was hovering."]),
    ("genesis2.xhtml", "Genesis", 1, 2, [
        "Thus the heavens and the earth were finished, and all the host of them.",
        "And on the seventh day God ended his work which he had made; and he rested{a} on the seventh day from all "
        "his work which he had made.",
        "And God blessed the seventh day, and sanctified it: because that in it he had rested from all his work "
        "which God created and made.",
    ], ["2:2 Or, ceased."]),
    ("john1.xhtml", "John", 43, 1, [
        "In the beginning was the Word, and the Word was with God, and the Word was God.",
        "The same was in the beginning with God.",
        "All things were made by him; and without him was not any thing made that was made.",
        "In him was life; and the life was the light of men.",
        "And the light shineth in darkness; and the darkness comprehended{a} it not.",
    ], ["1:5 Or, overcame."]),
]
CROSS_REFERENCE = ("john1.xhtml", "v43_1_1", "43.1.1", "John 1:1")

HIDDEN = re.compile(r'<(span|a) class="(?:vnum|chapter-num|footnote)"[^>]*>.*?</\1>')


def words(html):
    """The words a reader counts: the text outside tags, verse numbers and footnote marks."""
    return len(re.findall(r"[\w']+", re.sub(r"<[^>]+>", " ", HIDDEN.sub(" ", html))))


def chapter_file(spine, chapter, block_id):
    """One chapter's XHTML and its index rows: blocks, verses and anchors (ids) with their places."""
    name, book_name, book, number, verses, notes = chapter
    head = "<html><head><title>%s %d</title></head><body>" % (book_name, number)
    blocks = ['<h2 data-block_id="%d">%s %d</h2>' % (block_id, book_name, number)]
    marks = iter(notes)
    letters = iter("abc")
    paragraph = '<p data-block_id="%d">' % (block_id + 1)
    for verse, text in enumerate(verses, 1):
        ident = "v%d_%d_%d" % (book, number, verse)
        css = "chapter-num" if verse == 1 else "vnum"
        paragraph += '<span class="%s" id="%s" data-verse="%d.%d.%d">%d</span>' % (
            css, ident, book, number, verse, number if verse == 1 else verse)
        if "{a}" in text:
            letter = next(letters)
            note_id = "n%d_%d_%s" % (book, number, letter)
            text = text.replace("{a}", '<a class="footnote" href="#%s">%s</a>' % (note_id, letter))
        if "{x}" in text:
            target, anchor, vlink, label = CROSS_REFERENCE
            text = text.replace("{x}", ' <a class="xref" href="%s#%s" data-vlink="%s">(%s)</a>' % (
                target, anchor, vlink, label))
        paragraph += text + " "
    blocks.append(paragraph.rstrip() + "</p>")
    note_html = "".join('<p class="note" id="n%d_%d_%s"><b>%s</b> %s</p>' % (book, number, letter, letter, note)
                        for letter, note in zip("abc", notes))
    blocks.append('<div class="notes" data-block_id="%d">%s</div>' % (block_id + 2, note_html))
    html = head + "".join(blocks) + "</body></html>"

    rows = {"blocks": [], "verses": [], "anchors": []}
    before = 0
    for index, block in enumerate(blocks):
        offset = html.index(block)
        count = words(block)
        rows["blocks"].append((block_id + index, "k%d" % (block_id + index), "<html><body>", 0,
                               (spine << 32) | offset, count, before, "main", count))
        before += count
        for found in re.finditer(r'<[^>]* id="([^"]+)"[^>]*>', block):
            word = words(block[:found.start()])
            place = (spine << 32) | (offset + found.start())
            rows["anchors"].append((spine, offset + found.start(), found.group(1), block_id + index, word))
            verse = re.search(r'data-verse="(\d+)\.(\d+)\.(\d+)"', found.group(0))
            if verse:
                rows["verses"].append((place, int(verse.group(1)), int(verse.group(2)), int(verse.group(3)),
                                       block_id + index, word))
    return name, html, rows


def database(path, statements, rows=(), after=()):
    db = sqlite3.connect(path)
    for statement in statements:
        db.execute(statement)
    for sql, values in rows:
        db.executemany(sql, values)
    for statement in after:
        db.execute(statement)
    db.commit()
    db.close()
    with open(path, "rb") as file:
        return file.read()


def search_index(work, files):
    """The spine's search file as the program's builder writes it, and its statements for the block index."""
    paths = []
    for name, html in files:
        paths.append(os.path.join(work, name))
        with open(paths[-1], "w", encoding="utf-8") as file:
            file.write(html)
    with open(os.path.join(TARGET, "cp.txt")) as file:
        classpath = os.path.join(TARGET, "classes") + os.pathsep + file.read().strip()
    out = os.path.join(work, "search_main.otsi")
    statements = subprocess.run(["java", "-cp", classpath, "example.store.SampleBibleSearchIndex", out, "main"] + paths,
                                check=True, capture_output=True, text=True).stdout.splitlines()
    with open(out, "rb") as file:
        return file.read(), statements


def build():
    files, blocks, verses, anchors, usages = [], [], [], [], []
    block_id = 1
    for spine, chapter in enumerate(CHAPTERS):
        name, html, rows = chapter_file(spine, chapter, block_id)
        files.append((name, html))
        blocks += rows["blocks"]
        verses += rows["verses"]
        anchors += rows["anchors"]
        block_id += len(rows["blocks"])
    # the links: each footnote mark and the cross-reference, from where it stands to its target's anchor
    by_id = {anchor[2]: anchor for anchor in anchors}
    for spine, (name, html) in enumerate(files):
        for link in re.finditer(r'<a class="(?:footnote|xref)" href="([^"#]*)#([^"]+)"', html):
            block = max((b for b in blocks if b[4] >> 32 == spine and b[4] & 0xFFFFFFFF <= link.start()),
                        key=lambda b: b[4])
            target = by_id[link.group(2)]
            usages.append((block[0], words(html[block[4] & 0xFFFFFFFF:link.start()]), link.group(2), target[0],
                           target[3], target[4]))

    book_rows, chapter_rows, verse_rows = [], [], []
    for place, book, chapter, verse, block, word in verses:
        if not book_rows or book_rows[-1][2] != book:
            book_rows.append((len(book_rows) + 1, place, book, block, word, "main"))
        if not chapter_rows or chapter_rows[-1][3:5] != (book, chapter):
            chapter_rows.append((len(chapter_rows) + 1, book_rows[-1][0], place, book, chapter, block, word, "main"))
        verse_rows.append((len(verse_rows) + 1, chapter_rows[-1][0], place, book, chapter, verse, block, word,
                           "main"))

    work = tempfile.mkdtemp()
    search, block_counts = search_index(work, files)
    items = [("c%d" % i, "text/" + name) for i, (name, _) in enumerate(files, 1)]
    index_item = ("search_main", "indexes/search_main.otsi", "application/octet-stream")
    opf = ('<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" '
           'unique-identifier="ot_bookid"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/">'
           '<dc:identifier id="ot_bookid">urn:productid:%d</dc:identifier><dc:title>%s</dc:title>'
           '<dc:language>en</dc:language><dc:type>bible</dc:type><dc:subject>Bible</dc:subject>'
           '<dc:rights>Public domain (King James Version)</dc:rights>'
           '<meta refines="#ot_bookid" property="ot:abbrtitle">%s</meta>%s</metadata><manifest>%s</manifest>'
           '<spine>%s</spine></package>') % (
        PRODUCT_ID, TITLE, ABBREVIATION,
        '<meta refines="#ot_bookid" property="ot:drm_violation_action">%d</meta>' % DRM_VIOLATION_ACTION
        if DRM_VIOLATION_ACTION else "",
        "".join('<item id="%s" href="%s" media-type="application/xhtml+xml"/>' % item for item in items)
        + '<item id="%s" href="%s" media-type="%s"/>' % index_item,
        "".join('<itemref idref="%s"/>' % ident for ident, _ in items))

    entries = [
        ("mimetype", b"application/epub+zip"),
        ("META-INF/container.xml", b'<?xml version="1.0"?><container version="1.0" '
         b'xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile '
         b'full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>'),
        ("OEBPS/content.opf", opf.encode()),
        ("OEBPS/content.opf.sqlite", database(os.path.join(work, "opf"), [
            "CREATE TABLE metadata (meta_key VARCHAR, meta_value VARCHAR)",
            "CREATE TABLE manifest_items (identifier VARCHAR, href VARCHAR, media_type VARCHAR)",
            "CREATE TABLE spine_items (spine_id VARCHAR, id_ref VARCHAR)"], [
            ("INSERT INTO metadata VALUES (?, ?)", [("product_id", str(PRODUCT_ID)), ("title", TITLE),
                                                    ("abbr_title", ABBREVIATION), ("resource_type", "bible"),
                                                    ("category", "Bible"), ("build_time_stamp", "1")] +
                                                   ([("drm_violation_action", str(DRM_VIOLATION_ACTION))]
                                                    if DRM_VIOLATION_ACTION else [])),
            ("INSERT INTO manifest_items VALUES (?, ?, 'application/xhtml+xml')", items),
            ("INSERT INTO manifest_items VALUES (?, ?, ?)", [index_item]),
            ("INSERT INTO spine_items VALUES ('main', ?)", [(ident,) for ident, _ in items])])),
        ("OEBPS/indexes/BlocksIndex.sqlite", database(os.path.join(work, "blocks"), [
            "CREATE TABLE block_index(id INTEGER PRIMARY KEY, key VARCHAR, dom VARCHAR, column_break INTEGER, "
            "file_io_location INTEGER, num_words_in_block INTEGER, num_words_before_block INTEGER, "
            "spine_id VARCHAR, num_search_words_in_block INTEGER)",
            "CREATE INDEX location_index ON block_index (file_io_location)"], [
            ("INSERT INTO block_index VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", blocks)], block_counts)),
        ("OEBPS/indexes/VerseIndex.sqlite", database(os.path.join(work, "verses"), [
            "CREATE TABLE book_index(id INTEGER PRIMARY KEY, file_io_location INTEGER, book INTEGER, "
            "block_id INTEGER, word_in_block INTEGER, spine_id VARCHAR)",
            "CREATE TABLE chapter_index(id INTEGER PRIMARY KEY, book_id INTEGER, file_io_location INTEGER, "
            "book INTEGER, chapter INTEGER, block_id INTEGER, word_in_block INTEGER, spine_id VARCHAR)",
            "CREATE TABLE verse_index(id INTEGER PRIMARY KEY, chapter_id INTEGER, file_io_location INTEGER, "
            "book INTEGER, chapter INTEGER, verse INTEGER, block_id INTEGER, word_in_block INTEGER, "
            "spine_id VARCHAR)",
            "CREATE INDEX bcv_index ON verse_index (book, chapter, verse, spine_id)"], [
            ("INSERT INTO book_index VALUES (?, ?, ?, ?, ?, ?)", book_rows),
            ("INSERT INTO chapter_index VALUES (?, ?, ?, ?, ?, ?, ?, ?)", chapter_rows),
            ("INSERT INTO verse_index VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", verse_rows)])),
        ("OEBPS/indexes/AnchorIndex.sqlite", database(os.path.join(work, "anchors"), [
            "CREATE TABLE anchor_index(file_index INTEGER, file_offset INTEGER, anchor_id VARCHAR, "
            "block_id INTEGER, word_id INTEGER)",
            "CREATE TABLE anchor_usage(rowid INTEGER PRIMARY KEY, origin_block_id INTEGER, origin_word_id INTEGER, "
            "target_anchor_id VARCHAR, target_file_index INTEGER, target_block_id INTEGER, target_word_id INTEGER)",
            "CREATE INDEX anchor_id_index ON anchor_index (anchor_id)"], [
            ("INSERT INTO anchor_index VALUES (?, ?, ?, ?, ?)", anchors),
            ("INSERT INTO anchor_usage (origin_block_id, origin_word_id, target_anchor_id, target_file_index, "
             "target_block_id, target_word_id) VALUES (?, ?, ?, ?, ?, ?)", usages)])),
        ("OEBPS/" + index_item[1], search),
    ] + [("OEBPS/text/" + name, html.encode()) for name, html in files]

    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    with zipfile.ZipFile(OUT, "w") as book:
        for name, data in entries:
            # fixed dates, so the same text builds the same file
            info = zipfile.ZipInfo(name, (2024, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_STORED if name == "mimetype" else zipfile.ZIP_DEFLATED
            book.writestr(info, data)
    print("%s: %d bytes" % (OUT, os.path.getsize(OUT)))


if __name__ == "__main__":
    build()
