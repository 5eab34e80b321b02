#!/usr/bin/env python3
"""Build step at generate-sources (run by Maven, from the project's root).

1. Copies src/main/java to target/build-src, less what build/excluded.txt keeps out.
2. Runs Debian's aapt over src/main/res and the resources of every AAR that build/aars.groovy unpacked:
   R classes for the app and each AAR package (target/generated-sources/r), the resource apk
   (target/resources.apk) and Robolectric's test config. Ids that com/melvovio/core/R.java gives keep their values.
   The assets are src/main/assets plus quill's dist files (npm's quill package, which package.json names).
"""
import os, re, shutil, subprocess, sys

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src", "main", "java")
FRAMEWORK = sys.argv[1] if len(sys.argv) > 1 else "/usr/share/android-framework-res/framework-res.apk"


def excluded_rules():
    """build/excluded.txt: '- path  # why' keeps a file or folder out, '+ path' takes one back in; the longest
    matching path wins."""
    rules = []
    with open(os.path.join(ROOT, "build", "excluded.txt")) as f:
        for line in f:
            line = line.split("#", 1)[0].strip()
            if line:
                rules.append((line[0] == "-", line[1:].strip().rstrip("/")))
    return sorted(rules, key=lambda r: len(r[1]))


def kept(rel, rules):
    keep = True
    for out, path in rules:
        if rel == path or rel.startswith(path + "/"):
            keep = not out
    return keep


def copy_sources():
    dest = os.path.join(TARGET, "build-src")
    shutil.rmtree(dest, ignore_errors=True)
    rules = excluded_rules()
    for folder, _, files in os.walk(SRC):
        for name in files:
            full = os.path.join(folder, name)
            rel = os.path.relpath(full, SRC)
            if kept(rel, rules):
                os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
                os.link(full, os.path.join(dest, rel)) if os.stat(full).st_dev == os.stat(TARGET).st_dev \
                    else shutil.copy2(full, os.path.join(dest, rel))


def aapt(*args):
    r = subprocess.run(["aapt", *args], capture_output=True, text=True)
    errors = [l for l in (r.stdout + r.stderr).splitlines() if "ResourceType W" not in l and l.strip()]
    if r.returncode != 0:
        sys.exit("aapt failed:\n" + "\n".join(errors[-60:]))


def android_ext():
    """framework-res.apk (API 29) lacks android:lStar (API 31), which androidx resources name: a tiny apk of
    package 0x01 declares it at its platform id, linked beside the framework."""
    d = os.path.join(TARGET, "aapt", "android-ext")
    os.makedirs(os.path.join(d, "res", "values"), exist_ok=True)
    with open(os.path.join(d, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(d, "res", "values", "attrs.xml"), "w") as f:
        f.write('<resources>\n  <attr name="lStar" format="float"/>\n'
                '  <public type="attr" name="lStar" id="0x0101064c"/>\n</resources>\n')
    apk = os.path.join(d, "android-ext.apk")
    aapt("package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"), "-S", os.path.join(d, "res"),
         "-I", FRAMEWORK, "-F", apk)
    return apk


AAPT2_ONLY = [
    (re.compile(r"<id\s+name=(\"[^\"]*\")\s*/>"), r'<item type="id" name=\1/>'),
    (re.compile(r"<overlayable\b.*?</overlayable>", re.S), ""),
    (re.compile(r"<staging-public-group\b.*?</staging-public-group>", re.S), ""),
    (re.compile(r"<public-group\b.*?</public-group>", re.S), ""),
    (re.compile(r"<macro\b.*?</macro>", re.S), ""),
    (re.compile(r'<dimen name="([^"]+)">([\d.]+%)</dimen>'), r'<item type="dimen" name="\1" format="fraction">\2</item>'),
    (re.compile(r'<attr format="[^"]*" name="(android:[^"]+)"'), r'<attr name="\1"'),
    (re.compile(r'<attr name="(android:[^"]+)" format="[^"]*"'), r'<attr name="\1"'),
]


def aar_resources():
    """Copies each AAR's res/ with aapt2-only syntax rewritten; returns (res dirs, packages)."""
    dirs, packages = [], []
    listing = os.path.join(TARGET, "aars.txt")
    for aar in open(listing).read().split() if os.path.exists(listing) else []:
        with open(os.path.join(aar, "AndroidManifest.xml")) as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in packages:
            packages.append(package)
        res = os.path.join(aar, "res")
        # The old support library's and ExoPlayer 2's resources clash with AndroidX's and Media3's: their R
        # classes come from those
        if os.path.basename(aar).startswith(("com.android.support-", "com.google.android.exoplayer-")) or not os.path.isdir(res) or not os.listdir(res):
            continue
        fixed = os.path.join(TARGET, "aapt", "res", os.path.basename(aar))
        if not os.path.isdir(fixed):
            shutil.copytree(res, fixed)
            # API 29's framework-res lacks what v31+ resources name (system colours): those folders stay out
            for folder in os.listdir(fixed):
                if re.search(r"-v(3[1-9]|[4-9]\d)\b", folder):
                    shutil.rmtree(os.path.join(fixed, folder))
            xmls = [os.path.join(folder, name) for folder, _, files in os.walk(fixed)
                    for name in files if name.endswith(".xml")]
            macros = {}
            for path in xmls:
                if os.path.basename(os.path.dirname(path)).startswith("values"):
                    text = open(path, encoding="utf-8").read()
                    macros.update(re.findall(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', text))
                    for pattern, repl in AAPT2_ONLY:
                        text = pattern.sub(repl, text)
                    open(path, "w", encoding="utf-8").write(text)
            # aapt knows no <macro>: each @macro/name reference takes the macro's value
            use = re.compile(r"@macro/([\w.]+)")
            for path in xmls:
                text = open(path, encoding="utf-8").read()
                while use.search(text):
                    text = use.sub(lambda m: macros[m.group(1)].strip(), text)
                if not os.path.basename(os.path.dirname(path)).startswith("values"):
                    text = text.replace('"@id/', '"@+id/')  # aapt wants an id declared before a layout names it
                open(path, "w", encoding="utf-8").write(text)
        dirs.append(fixed)
    return dirs, packages


def app_resources():
    """src/main/res plus a public.xml that pins the ids com/melvovio/core/R.java gives, for each resource
    that res defines."""
    d = os.path.join(TARGET, "aapt", "app-res")
    shutil.rmtree(d, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "src", "main", "res"), d)
    defined = set()
    for folder, _, files in os.walk(d):
        kind = os.path.basename(folder).split("-")[0]
        for name in files:
            if kind == "values":
                text = open(os.path.join(folder, name), encoding="utf-8").read()
                defined.update(("string", n) for n in re.findall(r'<string\s+name="([^"]+)"', text))
            elif kind == "raw":
                defined.add(("raw", name.split(".")[0]))
    pinned = []
    core_r = open(os.path.join(SRC, "com", "melvovio", "core", "R.java")).read()
    for kind, body in re.findall(r"class (\w+) \{(.*?)\n    \}", core_r, re.S):
        for name, value in re.findall(r"int (\w+) = (\d+);", body):
            if (kind, name) in defined:
                pinned.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(value)))
    os.makedirs(os.path.join(d, "values"), exist_ok=True)
    with open(os.path.join(d, "values", "public.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(pinned))
    return d


def library_r_classes(gen, packages):
    """Each AAR package's R class holds the symbols of its R.txt, with the ids aapt gave them in the app's R."""
    app_r = open(os.path.join(gen, "quabevio", "melvovio", "R.java"), encoding="utf-8").read()
    app_r = re.sub(r"/\*.*?\*/", "", app_r, flags=re.S)
    ids = {}
    for kind, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", app_r, re.S):
        for name, value in re.findall(r"public static final int(?:\[\])? (\w+) *= *(\{[^}]*\}|[^;]+);", body):
            ids[(kind, name)] = " ".join(value.split())
    listing = os.path.join(TARGET, "aars.txt")
    symbols = {}
    for aar in open(listing).read().split():
        package = re.search(r'package="([^"]+)"', open(os.path.join(aar, "AndroidManifest.xml")).read()).group(1)
        r_txt = os.path.join(aar, "R.txt")
        if os.path.exists(r_txt):
            for line in open(r_txt):
                parts = line.split()
                if len(parts) >= 3:
                    symbols.setdefault(package, set()).add((parts[0], parts[1], parts[2]))
    for package in packages:
        if package == "quabevio.melvovio":
            continue
        by_kind = {}
        for java_type, kind, name in symbols.get(package, ()):
            if (kind, name) in ids:
                by_kind.setdefault(kind, []).append("        public static %s %s = %s;" % (java_type, name, ids[(kind, name)]))
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for kind in sorted(by_kind):
                f.write("    public static final class %s {\n%s\n    }\n" % (kind, "\n".join(sorted(by_kind[kind]))))
            f.write("}\n")


def quill_assets():
    """The note editor's pages (src/main/assets/quill) run on npm's quill package: npm ci installs it (and jsdom, which NotesPageTest
    runs them in) into node_modules once (again only when package-lock.json is newer), and its script and core stylesheet are packed
    beside the pages from a folder of their own."""
    installed = os.path.join(ROOT, "node_modules", ".package-lock.json")
    if not os.path.exists(installed) or os.path.getmtime(installed) < os.path.getmtime(os.path.join(ROOT, "package-lock.json")):
        subprocess.run(["npm", "ci", "--no-audit", "--no-fund"], cwd=ROOT, check=True)
    d = os.path.join(TARGET, "aapt", "npm-assets")
    os.makedirs(os.path.join(d, "quill"), exist_ok=True)
    for name in ("quill.js", "quill.core.css"):
        shutil.copy2(os.path.join(ROOT, "node_modules", "quill", "dist", name), os.path.join(d, "quill", name))
    return d


def resources():
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    aar_dirs, packages = aar_resources()
    apk = os.path.join(TARGET, "resources.apk")
    args = ["package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", manifest, "-S", app_resources()]
    for d in aar_dirs:
        args += ["-S", d]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        args += ["-A", assets]
    args += ["-A", quill_assets()]
    aapt(*args, "-I", FRAMEWORK, "-I", android_ext(), "-F", apk)
    library_r_classes(gen, packages)
    generated_manifest = os.path.join(gen, "quabevio", "melvovio", "Manifest.java")
    if os.path.exists(generated_manifest):
        os.remove(generated_manifest)  # the tree holds its own Manifest class
    config = os.path.join(TARGET, "generated-test-resources", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=quabevio.melvovio\n"
                % (manifest, apk))


if __name__ == "__main__":
    os.makedirs(TARGET, exist_ok=True)
    shutil.rmtree(os.path.join(TARGET, "classes"), ignore_errors=True)  # no stale classes of left-out files
    copy_sources()
    resources()
