#!/usr/bin/env python3
"""Resolve build/deps.txt into an explicit, typed Maven dependency list.

Reads the top-level list (g:a:v[:scope] lines, `pin g:a:v` lines, '#' comments), walks the transitive
graph from the POMs on Maven Central (parents, properties, dependencyManagement and BOM imports honoured;
test/provided/system/optional deps skipped; relocations followed), keeps the highest version of each
group:artifact (pins win), and takes each artifact's type from its own POM's <packaging>.
Where a POM says it was published with Gradle metadata, the .module file's Android (else JVM) runtime variant
gives the dependencies, as Gradle would see them; multiplatform roots (their variant points at <artifact>-android
/ -jvm, or carries no files) are followed, not listed.
Writes build/deps.xml and the region between <!-- deps:begin --> and <!-- deps:end --> in pom.xml.
Usage: python3 build/resolve.py [--check]   (--check: print the list, write nothing)
"""
import json, os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = 'https://repo.maven.apache.org/maven2'
HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
CACHE = os.path.join(os.path.expanduser('~'), '.cache', 'deps-resolve')
SKIP_SCOPES = {'test', 'provided', 'system', 'import'}


def fetch(g, a, v, ext='pom'):
    rel = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
    path = os.path.join(CACHE, rel)
    if not os.path.exists(path):
        try:
            data = urllib.request.urlopen(f'{REPO}/{rel}', timeout=60).read()
        except Exception as e:
            raise LookupError(f'{g}:{a}:{v}: {e}')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(data)
    if ext == 'module':
        return json.load(open(path))
    root = ET.parse(path).getroot()
    for el in root.iter():  # drop the namespace
        el.tag = el.tag.split('}')[-1]
    return root


def txt(el, tag, default=None):
    x = el.find(tag) if el is not None else None
    return x.text.strip() if x is not None and x.text else default


def vkey(v):
    """Rough Maven ordering: numbers as numbers, then alpha < beta < milestone < rc < snapshot < release < sp."""
    order = {'alpha': 1, 'a': 1, 'beta': 2, 'b': 2, 'milestone': 3, 'm': 3, 'rc': 4, 'cr': 4, 'snapshot': 5,
             'ga': 6, 'final': 6, 'release': 6, 'sp': 7}
    head = re.match(r'[\d.]*', v).group(0)
    nums = [int(x) for x in head.split('.') if x.isdigit()]
    toks = re.findall(r'\d+|[a-z]+', v[len(head):].lower())
    rank = order.get(toks[0], 0) if toks else 6
    return nums + [0] * (8 - len(nums)), rank, [(int(t), '') if t.isdigit() else (-1, t) for t in toks]


def newer(a, b):
    return vkey(a) > vkey(b)


class Pom:
    """Effective model of one POM: coordinates, properties, managed versions, dependencies."""
    memo = {}

    @classmethod
    def get(cls, g, a, v):
        key = (g, a, v)
        if key not in cls.memo:
            cls.memo[key] = cls(g, a, v)
        return cls.memo[key]

    def __init__(self, g, a, v):
        x = fetch(g, a, v)
        self.g, self.a, self.v = g, a, v
        self.packaging = txt(x, 'packaging', 'jar')
        par = x.find('parent')
        self.parent = None
        if par is not None:
            try:
                self.parent = Pom.get(txt(par, 'groupId'), txt(par, 'artifactId'), txt(par, 'version'))
            except LookupError as e:  # a few old parents are not served: go on without them
                print(f'warning: parent of {g}:{a}:{v} not served ({e})', file=sys.stderr)
        self.props = dict(self.parent.props) if self.parent else {}
        for p in (x.find('properties') if x.find('properties') is not None else []):
            self.props[p.tag] = (p.text or '').strip()
        self.props.update({'project.groupId': g, 'project.artifactId': a, 'project.version': v,
                           'pom.groupId': g, 'pom.version': v, 'version': v, 'groupId': g})
        if self.parent:
            self.props.update({'project.parent.version': self.parent.v, 'project.parent.groupId': self.parent.g})
        reloc = x.find('distributionManagement/relocation')
        self.relocation = None
        if reloc is not None:
            self.relocation = (self.sub(txt(reloc, 'groupId', g)), self.sub(txt(reloc, 'artifactId', a)),
                               self.sub(txt(reloc, 'version', v)))
        self.managed = dict(self.parent.managed) if self.parent else {}
        for d in x.findall('dependencyManagement/dependencies/dependency'):
            dg, da, dv = (self.sub(txt(d, t, '')) for t in ('groupId', 'artifactId', 'version'))
            if txt(d, 'scope') == 'import' and txt(d, 'type') == 'pom':
                bom = Pom.get(dg, da, plain(dv))
                for k, val in bom.managed.items():
                    self.managed.setdefault(k, val)
            elif dv:
                self.managed[(dg, da)] = dv
        self.deps = []
        for d in x.findall('dependencies/dependency'):
            dg, da = self.sub(txt(d, 'groupId', '')), self.sub(txt(d, 'artifactId', ''))
            scope = txt(d, 'scope', 'compile')
            if scope in SKIP_SCOPES or self.sub(txt(d, 'optional', 'false')) == 'true':
                continue
            dv = self.sub(txt(d, 'version')) or self.managed.get((dg, da))
            if not dv:
                raise SystemExit(f'{g}:{a}:{v}: no version for {dg}:{da}')
            excl = {(txt(e, 'groupId'), txt(e, 'artifactId')) for e in d.findall('exclusions/exclusion')}
            self.deps.append((dg, da, plain(dv), txt(d, 'classifier'), frozenset(excl)))
        self.shell = any(dg == g and da in (a + '-android', a + '-jvm') for dg, da, *_ in self.deps)
        if 'published-with-gradle-metadata' in open(os.path.join(CACHE, g.replace('.', '/'), a, v, f'{a}-{v}.pom')).read():
            self.read_module()

    def read_module(self):
        """Gradle metadata, as Gradle would read it for Android: the Android (else JVM) runtime variant.
        Its dependencies name multiplatform roots (resolved again here), and a root's variant points
        at the real artifact (available-at) or carries no files (a shell that only lists dependencies)."""
        try:
            variants = [x for x in fetch(self.g, self.a, self.v, 'module')['variants']
                        if x.get('attributes', {}).get('org.gradle.usage') == 'java-runtime' and 'Sources' not in x['name']
                        and x['attributes'].get('org.gradle.category', 'library') == 'library']
        except LookupError:
            return
        plat = lambda x: x['attributes'].get('org.jetbrains.kotlin.platform.type')
        pick = ([x for x in variants if plat(x) == 'androidJvm' or x['name'].startswith(('android', 'release'))]
                + [x for x in variants if plat(x) in ('jvm', None) and 'desktop' not in x['name']])
        if not pick:
            return
        var = sorted(pick[:2], key=lambda x: not x['name'].startswith('release'))[0]
        at = var.get('available-at')
        if at:
            self.shell, self.deps = True, [(at['group'], at['module'], at['version'], None, frozenset())]
            return
        self.shell, self.deps, managed = not var.get('files'), [], dict(self.managed)
        vers = lambda d: plain((lambda x: x.get('strictly') or x.get('requires') or x.get('prefers'))(d.get('version', {})))
        for d in var.get('dependencies', []):  # platforms (BOMs) give versions to versionless entries
            if d.get('attributes', {}).get('org.gradle.category') == 'platform' and vers(d):
                managed.update(Pom.get(d['group'], d['module'], vers(d)).managed)
        for d in var.get('dependencies', []):
            ver = vers(d) or managed.get((d['group'], d['module']))
            excl = frozenset((e.get('group', '*'), e.get('module', '*')) for e in d.get('excludes', []))
            if ver and d.get('attributes', {}).get('org.gradle.category', 'library') == 'library':
                self.deps.append((d['group'], d['module'], ver, None, excl))

    def sub(self, s):
        for _ in range(5):
            if not s or '${' not in s:
                break
            s = re.sub(r'\$\{([^}]+)\}', lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s


def plain(v):
    """A version range like [1.2.3] or [1.0,2.0) -> its first bound."""
    if v and v[0] in '[(':
        return next(p for p in re.split(r'[\[\]\(\),]', v) if p.strip()).strip()
    return v


def read_list(path):
    roots, pins = [], {}
    for line in open(path):
        line = line.split('#')[0].strip()
        if not line:
            continue
        if line.startswith('pin '):
            g, a, v = line[4:].strip().split(':')
            pins[(g, a)] = v
        else:
            parts = line.split(':')
            roots.append((parts[0], parts[1], parts[2], parts[3] if len(parts) > 3 else 'compile'))
    return roots, pins


def excluded(g, a, excl):
    return any(eg in ('*', g) and ea in ('*', a) for eg, ea in excl)


def resolve(roots, pins):
    best, classifier, missing = {}, {}, {}
    while True:  # repeat the walk until no version changes
        changed, reached, queue = False, {}, [(g, a, v, None, s, frozenset()) for g, a, v, s in roots]
        while queue:
            g, a, v, cls, scope, excl = queue.pop(0)
            ga = (g, a)
            v = pins.get(ga, v)
            if ga not in best or newer(v, best[ga]):
                best[ga], changed = v, True
            v = best[ga]
            try:
                pom = Pom.get(g, a, v)
            except LookupError as e:
                missing[ga] = str(e)
                continue
            if pom.relocation and pom.relocation != (g, a, v):
                queue.append(pom.relocation + (cls, scope, excl))
                continue
            prev = reached.get(ga)
            if prev and (prev[0] == 'compile' or scope == 'test') and prev[1] <= excl:
                continue
            scope = 'compile' if scope == 'compile' or (prev and prev[0] == 'compile') else 'test'
            excl = excl & prev[1] if prev else excl
            reached[ga] = (scope, excl)
            if cls:
                classifier[ga] = cls
            for dg, da, dv, dcls, dexcl in Pom.get(g, a, v).deps:
                if not excluded(dg, da, excl):
                    queue.append((dg, da, dv, dcls, scope, excl | dexcl))
        if not changed:
            gone = [missing[ga] for ga in missing if ga in best and missing[ga].split(': ')[0].endswith(best[ga])]
            if gone:
                raise SystemExit('not served:\n  ' + '\n  '.join(gone))
            return [(g, a, best[(g, a)], classifier.get((g, a)), reached[(g, a)][0]) for g, a in sorted(reached)]


def main():
    roots, pins = read_list(os.path.join(HERE, 'deps.txt'))
    lines, skipped = [], []
    for g, a, v, cls, scope in resolve(roots, pins):
        pom = Pom.get(g, a, v)
        kind = {'bundle': 'jar', 'aar': 'aar', 'jar': 'jar'}.get(pom.packaging)
        if pom.shell or kind is None:
            skipped.append(f'{g}:{a}:{v} ({"multiplatform shell" if kind else pom.packaging})')
            continue
        c = f'<classifier>{cls}</classifier>' if cls else ''
        lines.append(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{c}'
                     f'<type>{kind}</type><scope>{scope}</scope><exclusions><exclusion><groupId>*</groupId>'
                     f'<artifactId>*</artifactId></exclusion></exclusions></dependency>')
    block = '\n'.join('    ' + l for l in lines)
    n_aar = sum('<type>aar' in l for l in lines)
    n_test = sum('<scope>test' in l for l in lines)
    print(f'{len(lines)} artifacts ({n_aar} aar, {len(lines) - n_aar} jar; {n_test} test-only); '
          f'{len(skipped)} POM-only/shell modules followed', file=sys.stderr)
    if '--check' in sys.argv:
        print(block)
        print('\n'.join('skipped ' + s for s in skipped))
        return
    with open(os.path.join(HERE, 'deps.xml'), 'w') as f:
        f.write('<!-- generated by build/resolve.py from build/deps.txt -->\n' + block + '\n')
    pom_path = os.path.join(ROOT, 'pom.xml')
    if os.path.exists(pom_path):
        text = open(pom_path).read()
        m = re.search(r'(<!-- deps:begin -->)(.*?)(\n[ \t]*<!-- deps:end -->)', text, re.S)
        if m:
            text = text[:m.start(2)] + '\n' + block + text[m.end(2):]
            with open(pom_path, 'w') as f:
                f.write(text)
            print('pom.xml updated', file=sys.stderr)
        else:
            print('pom.xml has no deps markers yet: wrote build/deps.xml only', file=sys.stderr)


if __name__ == '__main__':
    main()
