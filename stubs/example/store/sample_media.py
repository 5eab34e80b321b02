# Stand-in content for the store service (stubs/example/store/StoreServer.java), which also serves the audio
# content host's paths (media/content/...): builds the sample audio Bible, files/store/downloads/88201.hcAudio,
# in the form the library installs (otLibrary.FileFound: a .hcAudio database with the tables ProductModel's
# data model names, its Metadata and one track), and that track's DASH stream, files/media/content/88201/gen1/
# (stream.mpd, an init segment and one media segment: one second of a quiet 440 Hz tone, 8 kHz 16-bit PCM in
# WebM, not protected); and a one-second video, files/media/video/sample.mp4 (one 16x16 H.264 frame, coded as a
# raw I_PCM macroblock, in an MP4 file) and the video product that plays it, files/store/downloads/88301.otvideo.
# Run: python3 sample_media.py
import base64
import math
import os
import sqlite3
import struct
import zlib

PRODUCT_ID = 88201
TEXT_PRODUCT_ID = 88001  # the sample Bible (sample_bible.py) that the audio goes with
VIDEO_PRODUCT_ID = 88301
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
    # the tables of ProductModel's data model (SqliteDataContext.InitDataModel), Tracks with its FileSize; a chapter names
    # its book (Book_id), a verse its chapter and track, a contents entry its track (SchemaProvider's links)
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
CREATE TABLE Contents (id INTEGER PRIMARY KEY , Title VARCHAR, Start INTEGER, SortIndex INTEGER, ParentId INTEGER , Track_id INTEGER );
CREATE TABLE Books (id INTEGER PRIMARY KEY , Number INTEGER, Name VARCHAR, ShortName VARCHAR, SortIndex INTEGER );
CREATE TABLE Chapters (id INTEGER PRIMARY KEY , Number INTEGER, SortIndex INTEGER , Book_id INTEGER );
CREATE TABLE Verses (id INTEGER PRIMARY KEY , Reference INTEGER, Start INTEGER, Duration INTEGER, SortIndex INTEGER , Chapter_id INTEGER , Track_id INTEGER );
CREATE TABLE Tracks (id INTEGER PRIMARY KEY , Title VARCHAR, Length DOUBLE, Location VARCHAR, FileSize INTEGER );
PRAGMA user_version = 1;
""")
    metadata = [("ProductId", str(PRODUCT_ID)), ("Title", "Sample Audio Bible"), ("BuildDate", "1700000000"),
                ("ResourceTypeFlags", "Bible|Audio"), ("TextProductIds", str(TEXT_PRODUCT_ID)),
                ("CoverImage", cover())]
    db.executemany("INSERT INTO Metadata (Key, Value) VALUES (?, ?)", metadata)
    db.execute("INSERT INTO Tracks (id, Title, Length, Location, FileSize) VALUES (1, ?, ?, ?, ?)",
               ("Genesis 1", SECONDS * 1000, TRACK, size))
    # the track reads Genesis 1: its book, chapter and five verses, each verse linked to its chapter and track
    db.execute("INSERT INTO Books (id, Number, Name, ShortName, SortIndex) VALUES (1, 1, 'Genesis', 'Gen', 1)")
    db.execute("INSERT INTO Chapters (id, Number, SortIndex, Book_id) VALUES (1, 1, 1, 1)")
    step = SECONDS * 1000 // 5
    db.executemany("INSERT INTO Verses (Reference, Start, Duration, SortIndex, Chapter_id, Track_id) VALUES (?, ?, ?, ?, 1, 1)",
                   [(1001000 + verse, (verse - 1) * step, step, verse) for verse in range(1, 6)])
    db.execute("INSERT INTO Authors (id, Name) VALUES (1, 'Sample Press')")
    db.execute("INSERT INTO Narrators (id, Name) VALUES (1, 'Sample Narrator')")
    db.execute("INSERT INTO Author_Tracks (Author_id, Track_id) VALUES (1, 1)")
    db.execute("INSERT INTO Narrator_Tracks (Narrator_id, Track_id) VALUES (1, 1)")
    db.commit()
    db.execute("VACUUM")
    db.close()


class Bits:
    """An H.264 RBSP written bit by bit (u(n), ue(v), se(v) as the standard names them)."""
    def __init__(self):
        self.bits = []

    def u(self, n, value):
        self.bits += [(value >> i) & 1 for i in range(n - 1, -1, -1)]

    def ue(self, value):
        value += 1
        self.u(value.bit_length() - 1, 0)
        self.u(value.bit_length(), value)

    def se(self, value):
        self.ue(2 * value - 1 if value > 0 else -2 * value)

    def align(self):
        while len(self.bits) % 8:
            self.bits.append(0)

    def trailing(self):
        self.bits.append(1)
        self.align()

    def data(self):
        return bytes(int("".join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))


def nal(kind, rbsp):
    """A NAL unit (nal_ref_idc 3) with emulation prevention bytes."""
    out, zeros = bytearray([0x60 | kind]), 0
    for b in rbsp:
        if zeros >= 2 and b <= 3:
            out.append(3)
            zeros = 0
        out.append(b)
        zeros = zeros + 1 if b == 0 else 0
    return bytes(out)


def box(kind, *parts):
    data = b"".join(parts)
    return struct.pack(">I", 8 + len(data)) + kind + data


def full_box(kind, version, flags, *parts):
    return box(kind, struct.pack(">I", (version << 24) | flags), *parts)


def video():
    size, duration = 16, 1000
    sps = Bits()  # baseline profile, level 1, one macroblock, picture order count type 2
    for n, v in ((8, 66), (8, 0), (8, 10)):
        sps.u(n, v)
    for v in (0, 0, 2, 0):
        sps.ue(v)
    sps.u(1, 0)
    sps.ue(0)
    sps.ue(0)
    for v in (1, 1, 0, 0):
        sps.u(1, v)
    sps.trailing()
    pps = Bits()
    for step in (("ue", 0), ("ue", 0), ("u", 1, 0), ("u", 1, 0), ("ue", 0), ("ue", 0), ("ue", 0), ("u", 1, 0),
                 ("u", 2, 0), ("se", 0), ("se", 0), ("se", 0), ("u", 1, 1), ("u", 1, 0), ("u", 1, 0)):
        getattr(pps, step[0])(*step[1:])
    pps.trailing()
    frame = Bits()  # an IDR slice of one I_PCM macroblock: a grey ramp
    for step in (("ue", 0), ("ue", 7), ("ue", 0), ("u", 4, 0), ("ue", 0), ("u", 1, 0), ("u", 1, 0), ("se", 0),
                 ("ue", 1), ("ue", 25)):
        getattr(frame, step[0])(*step[1:])
    frame.align()
    for i in range(256):
        frame.u(8, 60 + (i % 16) * 8)
    for value in [160] * 64 + [100] * 64:
        frame.u(8, value)
    frame.trailing()
    sps, pps, frame = nal(7, sps.data()), nal(8, pps.data()), nal(5, frame.data())
    sample = struct.pack(">I", len(frame)) + frame
    avcc = box(b"avcC", bytes([1, 66, 0, 10, 0xFF, 0xE1]) + struct.pack(">H", len(sps)) + sps + b"\x01"
               + struct.pack(">H", len(pps)) + pps)
    avc1 = box(b"avc1", bytes(6) + struct.pack(">H", 1) + bytes(16) + struct.pack(">HHII", size, size, 0x480000, 0x480000)
               + bytes(4) + struct.pack(">H", 1) + bytes(32) + struct.pack(">Hh", 0x18, -1), avcc)
    matrix = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)

    def movie(offset):
        table = box(b"stbl", full_box(b"stsd", 0, 0, struct.pack(">I", 1), avc1),
                    full_box(b"stts", 0, 0, struct.pack(">III", 1, 1, duration)),
                    full_box(b"stss", 0, 0, struct.pack(">II", 1, 1)),
                    full_box(b"stsc", 0, 0, struct.pack(">IIII", 1, 1, 1, 1)),
                    full_box(b"stsz", 0, 0, struct.pack(">III", 0, 1, len(sample))),
                    full_box(b"stco", 0, 0, struct.pack(">II", 1, offset)))
        media_info = box(b"minf", full_box(b"vmhd", 0, 1, bytes(8)),
                         box(b"dinf", full_box(b"dref", 0, 0, struct.pack(">I", 1), full_box(b"url ", 0, 1))), table)
        media = box(b"mdia", full_box(b"mdhd", 0, 0, struct.pack(">IIIIHH", 0, 0, 1000, duration, 0x55C4, 0)),
                    full_box(b"hdlr", 0, 0, bytes(4) + b"vide" + bytes(12) + b"Video\x00"), media_info)
        track = full_box(b"tkhd", 0, 3, struct.pack(">IIIII", 0, 0, 1, 0, duration) + bytes(16) + matrix
                         + struct.pack(">II", size << 16, size << 16))
        header = full_box(b"mvhd", 0, 0, struct.pack(">IIIIIH", 0, 0, 1000, duration, 0x10000, 0x100) + bytes(10)
                          + matrix + bytes(24) + struct.pack(">I", 2))
        return box(b"moov", header, box(b"trak", track, media))
    kind = box(b"ftyp", b"isom", struct.pack(">I", 0x200), b"isomavc1")
    offset = len(kind) + len(movie(0)) + 8
    write(os.path.join(FILES, "media", "video", "sample.mp4"), kind + movie(offset) + box(b"mdat", sample))


def video_product():
    """The sample video product as the library installs it (otLibrary.FileFound: an .otvideo database with the
    tables of CollectionsDatabase's data model): its metadata and one track, the sample video on the content
    host (the store.server setting stands for it), with a thumbnail."""
    path = os.path.join(FILES, "store", "downloads", "%d.otvideo" % VIDEO_PRODUCT_ID)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("PRAGMA page_size = 512")
    db.executescript("""
CREATE TABLE metadata (id INTEGER PRIMARY KEY , key VARCHAR, value VARCHAR );
CREATE TABLE collections (id INTEGER PRIMARY KEY , title VARCHAR );
CREATE TABLE collection_tracks (id INTEGER PRIMARY KEY, collection_id INTEGER, track_id INTEGER);
CREATE INDEX collections_on_title_index ON collections (title);
CREATE INDEX collection_tracks_on_collection_id_index ON collection_tracks (collection_id);
CREATE INDEX collection_tracks_on_track_id_index ON collection_tracks (track_id);
CREATE TABLE tracks (id INTEGER PRIMARY KEY , title VARCHAR, description VARCHAR, length INTEGER, url VARCHAR,
 url_type VARCHAR, thumbnail VARCHAR );
CREATE TABLE track_verse_ranges (id INTEGER PRIMARY KEY, track_id INTEGER, verse_range_id INTEGER);
CREATE INDEX tracks_on_title_index ON tracks (title);
CREATE INDEX tracks_on_length_index ON tracks (length);
CREATE INDEX tracks_on_url_index ON tracks (url);
CREATE INDEX tracks_on_url_type_index ON tracks (url_type);
CREATE INDEX track_verse_ranges_on_track_id_index ON track_verse_ranges (track_id);
CREATE INDEX track_verse_ranges_on_verse_range_id_index ON track_verse_ranges (verse_range_id);
CREATE VIRTUAL TABLE verse_ranges USING rtree(rowid, start, end);
CREATE TABLE entity_refs (id INTEGER PRIMARY KEY , identifier VARCHAR NOT NULL  );
CREATE INDEX entity_refs_on_identifier_index ON entity_refs (identifier);
PRAGMA user_version = 1;
""")
    db.executemany("INSERT INTO metadata (key, value) VALUES (?, ?)",
                   [("product_id", str(VIDEO_PRODUCT_ID)), ("title", "Sample Video"), ("build_timestamp", "1700000000")])
    db.execute("INSERT INTO tracks (id, title, description, length, url, url_type, thumbnail) VALUES (1, ?, ?, ?, ?, ?, ?)",
               ("Sample video", "One second of a grey ramp", 1000,
                "https://www.video-content.example/media/video/sample.mp4", "mp4", cover().split(",", 1)[1]))
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    database(stream())
    video()
    video_product()
