# Stand-in content for the daily-reading service and the store (stubs/example/store/StoreServer.java,
# ReadingPlanService.java): builds the reading-plan template files that a started plan downloads,
# files/store/downloads/readingtemplate_ID.sqlite, in the form DailyReadingManager.installTemplateFile opens
# (reading_templates, template_days, template_assignments, assignment_locations). The templates and their
# service entries are listed in files/api/daily_reading_v2/templates.json; each day reads a passage of the
# sample Bible (Genesis 1:1-5, Genesis 2:1-3, John 1:1-5). Run: python3 reading_plans.py
import json
import os
import sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, "files")


def build(template):
    out = os.path.join(FILES, "store", "downloads", "readingtemplate_%d.sqlite" % template["template_id"])
    if os.path.exists(out):
        os.remove(out)
    db = sqlite3.connect(out)
    db.executescript("""
        CREATE TABLE reading_templates (id INTEGER PRIMARY KEY, title TEXT, title_abbr TEXT, category_id INTEGER,
            author TEXT, source TEXT, source_contact TEXT, copyright TEXT, creation_date INTEGER,
            modified_date INTEGER, revision_number INTEGER, template_type TEXT, difficulty INTEGER,
            description TEXT, product_id INTEGER);
        CREATE TABLE template_days (id INTEGER PRIMARY KEY, reading_template_id INTEGER, day_number INTEGER,
            description TEXT, day_of_month INTEGER, month INTEGER, year INTEGER);
        CREATE TABLE template_assignments (id INTEGER PRIMARY KEY, template_day_id INTEGER,
            start_location_id INTEGER, end_location_id INTEGER, assignment_order INTEGER, title TEXT);
        CREATE TABLE assignment_locations (id INTEGER PRIMARY KEY, book INTEGER, chapter INTEGER, verse INTEGER,
            product_id INTEGER, anchor TEXT);
    """)
    tid = template["template_id"]
    db.execute("INSERT INTO reading_templates (id, title, title_abbr, author, revision_number, template_type, "
               "description) VALUES (?, ?, ?, ?, ?, 'standard', ?)",
               (tid, template["title"], template["title"], template["publisher"], template["revision"],
                template["description"]))
    location = 0
    for number, (title, book, chapter, first, last) in enumerate(template["days"], 1):
        day_id = tid * 100 + number
        db.execute("INSERT INTO template_days (id, reading_template_id, day_number, description) VALUES (?, ?, ?, ?)",
                   (day_id, tid, number, title))
        start, end = tid * 100 + location + 1, tid * 100 + location + 2
        location += 2
        db.execute("INSERT INTO assignment_locations (id, book, chapter, verse) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                   (start, book, chapter, first, end, book, chapter, last))
        db.execute("INSERT INTO template_assignments (id, template_day_id, start_location_id, end_location_id, "
                   "assignment_order, title) VALUES (?, ?, ?, ?, 1, ?)", (day_id, day_id, start, end, title))
    db.commit()
    db.close()


with open(os.path.join(FILES, "api", "daily_reading_v2", "templates.json")) as f:
    for entry in json.load(f)["templates"]:
        build(entry)
