# Stand-in content for the store service (stubs/example/store/StoreServer.java), which also serves the audio
# content host's paths (media/content/...): builds the sample audio Bible, files/store/downloads/88201.hcAudio,
# in the form the library installs (otLibrary.FileFound: a .hcAudio database with the tables ProductModel's
# data model names, its Metadata and one track), and that track's DASH stream, files/media/content/88201/gen1/
# (stream.mpd, an init segment and one media segment: one second of a quiet 440 Hz tone, 8 kHz 16-bit PCM in
# WebM, not protected). Run: python3 sample_media.py
import base64
import math
import os
import sqlite3
import struct
import zlib

PRODUCT_ID = 88201
TEXT_PRODUCT_ID = 88001  # the sample Bible (sample_bible.py) that the audio goes with
TRACK = "gen1"
RATE, SECONDS = 8000, 1
HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, "files")


def element(eid, data):
    """An EBML element: id, size as a variable-length integer, data."""
    size = len(data)
    length = 1
    while size >= (1 << (7 * length)) - 1:
        length += 1
    head = (1 << (8 * length - length)) | size
    return eid.to_bytes((eid.bit_length() + 7) // 8, "big") + head.to_bytes(length, "big") + data


def uint(eid, value):
    return element(eid, value.to_bytes(max(1, (value.bit_length() + 7) // 8), "big"))


def double(eid, value):
    return element(eid, struct.pack(">d", value))


def text(eid, value):
    return element(eid, value.encode())


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def stream():
    folder = os.path.join(FILES, "media", "content", str(PRODUCT_ID), TRACK)
    header = element(0x1A45DFA3, uint(0x4286, 1) + uint(0x42F7, 1) + uint(0x42F2, 4) + uint(0x42F3, 8)
                     + text(0x4282, "webm") + uint(0x4287, 2) + uint(0x4285, 2))
    info = element(0x1549A966, uint(0x2AD7B1, 1000000) + double(0x4489, SECONDS * 1000.0)
                   + text(0x4D80, "sample_media.py") + text(0x5741, "sample_media.py"))
    audio = element(0xE1, double(0xB5, float(RATE)) + uint(0x9F, 1) + uint(0x6264, 16))
    track = element(0xAE, uint(0xD7, 1) + uint(0x73C5, 1) + uint(0x83, 2) + text(0x86, "A_PCM/INT/LIT") + audio)
    # the segment's size is left unknown: its clusters are the media segments, in their own file
    init = header + bytes.fromhex("1853806701FFFFFFFFFFFFFF") + info + element(0x1654AE6B, track)
    samples = [int(2000 * math.sin(2 * math.pi * 440 * i / RATE)) for i in range(RATE * SECONDS)]
    pcm = struct.pack("<%dh" % len(samples), *samples)
    step = RATE // 10 * 2  # 100 ms a block
    blocks = b"".join(element(0xA3, b"\x81" + struct.pack(">h", k // 2 * 1000 // RATE) + b"\x80" + pcm[k:k + step])
                      for k in range(0, len(pcm), step))
    segment = element(0x1F43B675, uint(0xE7, 0) + blocks)
    write(os.path.join(folder, "init.webm"), init)
    write(os.path.join(folder, "segment-1.webm"), segment)
    manifest = """<?xml version="1.0" encoding="UTF-8"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT%dS" minBufferTime="PT1S"
     profiles="urn:mpeg:dash:profile:isoff-live:2011">
  <Period id="0" start="PT0S">
    <AdaptationSet id="0" contentType="audio" mimeType="audio/webm" lang="en">
      <Representation id="pcm" bandwidth="128000" audioSamplingRate="%d">
        <AudioChannelConfiguration schemeIdUri="urn:mpeg:dash:23003:3:audio_channel_configuration:2011" value="1"/>
        <SegmentList timescale="1000" duration="%d">
          <Initialization sourceURL="init.webm"/>
          <SegmentURL media="segment-1.webm"/>
        </SegmentList>
      </Representation>
    </AdaptationSet>
  </Period>
</MPD>
""" % (SECONDS, RATE, SECONDS * 1000)
    write(os.path.join(folder, "stream.mpd"), manifest.encode())
    return len(init) + len(segment)


def cover():
    """A 16x16 PNG in one colour, as the CoverImage metadata's data URI."""
    rows = b"".join(b"\x00" + bytes([40, 90, 160]) * 16 for _ in range(16))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    png = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 16, 8, 2, 0, 0, 0))
           + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))
    return "data:image/png;base64," + base64.b64encode(png).decode()


def database(size):
    path = os.path.join(FILES, "store", "downloads", "%d.hcAudio" % PRODUCT_ID)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("PRAGMA page_size = 512")  # small pages keep the file small
    # the tables of ProductModel's data model (SqliteDataContext.InitDataModel), Tracks with its FileSize
    db.executescript("""
CREATE TABLE Authors (id INTEGER PRIMARY KEY , Name VARCHAR );
CREATE TABLE Author_Tracks (id INTEGER PRIMARY KEY, Author_id INTEGER, Track_id INTEGER);
CREATE INDEX Author_Tracks_on_Author_id_index ON Author_Tracks (Author_id);
CREATE INDEX Author_Tracks_on_Track_id_index ON Author_Tracks (Track_id);
CREATE TABLE Metadata (id INTEGER PRIMARY KEY , Key VARCHAR, Value VARCHAR );
CREATE TABLE Narrators (id INTEGER PRIMARY KEY , Name VARCHAR );
CREATE TABLE Narrator_Tracks (id INTEGER PRIMARY KEY, Narrator_id INTEGER, Track_id INTEGER);
CREATE INDEX Narrator_Tracks_on_Narrator_id_index ON Narrator_Tracks (Narrator_id);
CREATE INDEX Narrator_Tracks_on_Track_id_index ON Narrator_Tracks (Track_id);
CREATE TABLE Contents (id INTEGER PRIMARY KEY , Title VARCHAR, Start INTEGER, SortIndex INTEGER, ParentId INTEGER );
CREATE TABLE Books (id INTEGER PRIMARY KEY , Number INTEGER, Name VARCHAR, ShortName VARCHAR, SortIndex INTEGER );
CREATE TABLE Chapters (id INTEGER PRIMARY KEY , Number INTEGER, SortIndex INTEGER );
CREATE TABLE Verses (id INTEGER PRIMARY KEY , Reference INTEGER, Start INTEGER, Duration INTEGER, SortIndex INTEGER );
CREATE TABLE Tracks (id INTEGER PRIMARY KEY , Title VARCHAR, Length DOUBLE, Location VARCHAR, FileSize INTEGER );
PRAGMA user_version = 1;
""")
    metadata = [("ProductId", str(PRODUCT_ID)), ("Title", "Sample Audio Bible"), ("BuildDate", "1700000000"),
                ("ResourceTypeFlags", "Bible|Audio"), ("TextProductIds", str(TEXT_PRODUCT_ID)),
                ("CoverImage", cover())]
    db.executemany("INSERT INTO Metadata (Key, Value) VALUES (?, ?)", metadata)
    db.execute("INSERT INTO Tracks (id, Title, Length, Location, FileSize) VALUES (1, ?, ?, ?, ?)",
               ("Genesis 1", SECONDS * 1000, TRACK, size))
    db.execute("INSERT INTO Authors (id, Name) VALUES (1, 'Sample Press')")
    db.execute("INSERT INTO Narrators (id, Name) VALUES (1, 'Sample Narrator')")
    db.execute("INSERT INTO Author_Tracks (Author_id, Track_id) VALUES (1, 1)")
    db.execute("INSERT INTO Narrator_Tracks (Narrator_id, Track_id) VALUES (1, 1)")
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    database(stream())
