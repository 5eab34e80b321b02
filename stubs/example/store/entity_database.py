# Stand-in content for the store service (stubs/example/store/StoreServer.java): builds the entity database the
# Resource Guide and Lookup read (product 17530, which the first run and the study window ask the store for),
# files/store/downloads/17530/otEntityDatabase.sqlite: the file the download puts in the settings folder under the
# name the download manifest gives it, which RCEntityDatabase opens. Its tables are those of the engine's data
# model (RCEntityDatabase.DataModel: entities, verse_ranges and their join table entity_verse_ranges; verses
# packed as book << 16 | chapter << 8 | verse), at the version RCEntityDatabase expects (user_version 1, so no
# migration runs). verse_ranges is a plain table (Robolectric's SQLite has no R-tree module). The entities are
# the people, places and topics of the sample Bible's passages (Genesis 1:1-5, 2:1-3, John 1:1-5).
# Run: python3 entity_database.py
import os
import sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "files", "store", "downloads", "17530", "otEntityDatabase.sqlite")

# entity types (RCEntityType): 1 person, 2 place, 3 thing, 4 event, 5 topic
ENTITIES = [
    ("god", "God", "The Creator of heaven and earth", 1, [((1, 1, 1), (1, 1, 5)), ((1, 2, 2), (1, 2, 3)),
                                                          ((43, 1, 1), (43, 1, 2))]),
    ("word", "The Word", "He who was with God in the beginning", 1, [((43, 1, 1), (43, 1, 5))]),
    ("earth", "Earth", "The world God made", 2, [((1, 1, 1), (1, 1, 2)), ((1, 2, 1), (1, 2, 1))]),
    ("creation", "Creation", "God making the heavens and the earth", 5, [((1, 1, 1), (1, 1, 5)),
                                                                         ((1, 2, 1), (1, 2, 3)),
                                                                         ((43, 1, 3), (43, 1, 3))]),
    ("light", "Light", "Light and darkness", 5, [((1, 1, 3), (1, 1, 5)), ((43, 1, 4), (43, 1, 5))]),
    ("rest", "Rest", "The seventh day", 5, [((1, 2, 2), (1, 2, 3))]),
]


def verse(book, chapter, number):
    return book << 16 | chapter << 8 | number


def build():
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    db.execute("PRAGMA page_size = 1024")
    db.execute("CREATE TABLE entities (identifier TEXT, title TEXT, caption TEXT, entity_type_id INTEGER)")
    db.execute("CREATE TABLE verse_ranges (start INTEGER, end INTEGER)")
    db.execute("CREATE TABLE entity_verse_ranges (entity_id INTEGER, verse_range_id INTEGER)")
    for identifier, title, caption, kind, ranges in ENTITIES:
        entity = db.execute("INSERT INTO entities VALUES (?, ?, ?, ?)", (identifier, title, caption, kind)).lastrowid
        for start, end in ranges:
            ident = db.execute("INSERT INTO verse_ranges VALUES (?, ?)", (verse(*start), verse(*end))).lastrowid
            db.execute("INSERT INTO entity_verse_ranges VALUES (?, ?)", (entity, ident))
    db.execute("PRAGMA user_version = 1")
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("%s: %d bytes" % (OUT, os.path.getsize(OUT)))


if __name__ == "__main__":
    build()
