"""Regenerates build/excluded.txt: finds the largest set of src/main/java files that compiles in the Maven build, by dropping each file
that has an error and compiling again. Writes the exclusion list (build/excluded.txt) with a reason per entry.
usage: python3 build/excluded.py REPO [rounds] [--fresh]
--fresh starts from a list that holds only the numbered A.N files; without it, the current list only grows."""
import collections, os, re, subprocess, sys
repo = sys.argv[1]; rounds = int(sys.argv[2]) if len(sys.argv) > 2 and sys.argv[2].isdigit() else 40
src = os.path.join(repo, 'src/main/java')
state = os.path.join(repo, 'target/mvnfix-out.txt')
reasons = {}
GENERATED = 'the Compose compiler makes this class from the screen file beside it'
if '--fresh' in sys.argv:
    if os.path.exists(state): os.remove(state)
    numbered = sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs
                      if re.search(r'\.\d+\.(java|kt)$', f))
    old = open(os.path.join(repo, 'build/excluded.txt')).read().splitlines()
    head = [l for l in old if l.startswith('#')]
    kept = [l + '\n' for l in old if GENERATED in l]
    open(os.path.join(repo, 'build/excluded.txt'), 'w').write('\n'.join(head) + '\n' + ''.join(kept) + ''.join(
        '- %s  # the rest of a class whose main file stands beside it: not yet merged\n' % n for n in numbered))
if os.path.exists(state):
    for l in open(state):
        f, r = l.rstrip('\n').split('\t', 1); reasons[f] = r
base = [l for l in open(os.path.join(repo, 'build/excluded.txt')).read().splitlines() if l.startswith('+') or l.startswith('-')]
base = [l for l in base if l.split()[1] not in reasons]
def write_list():
    with open(os.path.join(repo, 'build/excluded.txt'), 'w') as f:
        f.write(HEADER)
        for l in base: f.write(l + '\n')
        for k in sorted(reasons): f.write('- %s  # %s\n' % (k, reasons[k]))
    with open(state, 'w') as f:
        for k in sorted(reasons): f.write('%s\t%s\n' % (k, reasons[k]))
HEADER = open(os.path.join(repo, 'build/excluded.txt')).read().split('\n- ')[0].split('\n+ ')[0].rstrip('\n') + '\n'
HEADER = ''.join(l + '\n' for l in HEADER.splitlines() if l.startswith('#'))
pat_kt = re.compile(r'^\[ERROR\] file://\S*?/target/build-src/(\S+?\.kt):\d+:\d+ (.*)$')
pat_j = re.compile(r'^\[ERROR\] \S*?/target/build-src/(\S+?\.java):\[\d+,\d+\] (.*)$')
for it in range(rounds):
    write_list()
    r = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], cwd=repo, capture_output=True, text=True)
    new = {}
    out_lines = (r.stdout + r.stderr).splitlines()
    for i, l in enumerate(out_lines):
        m = pat_kt.match(l) or pat_j.match(l)
        if m and m.group(1) not in new:
            why = m.group(2)
            if why.startswith('cannot find symbol'):
                sym = [x for x in out_lines[i + 1:i + 3] if 'symbol:' in x]
                if sym: why = 'cannot find ' + ' '.join(sym[0].split('symbol:')[1].split())
            new[m.group(1)] = why[:150]
    print(it, 'errors in', len(new), 'files; rc', r.returncode, flush=True)
    if not new:
        if r.returncode != 0: print((r.stdout + r.stderr)[-3000:])
        break
    reasons.update(new)
write_list()
