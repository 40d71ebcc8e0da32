#!/usr/bin/env python3
"""Android build step for the Maven build (run by exec-maven-plugin in generate-sources).

Maven can't use AARs and there is no Android Gradle plugin here, so this script does its part:
  1. unpacks classes.jar and libs/*.jar of every AAR: main-scope ones into target/classes,
     test-scope ones into target/test-classes;
  2. copies each AAR's res/ rewritten so that Debian's aapt v1 (framework API 29) compiles it;
  3. runs aapt once over the app's res (first) and the libraries' rewritten res, giving the
     resources apk (with the assets) and R.txt;
  4. writes R.java for the app's packages (every symbol) and, per library package, an R with the
     symbols of the AAR's R.txt and the final ids (styleable arrays rebuilt and sorted);
  5. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
Each stage is skipped when its inputs have not changed since the last run (stamps in --work).
"""
import argparse
import glob
import hashlib
import io
import json
import os
import re
import shutil
import subprocess
import sys
import xml.dom.minidom as minidom
import zipfile

MAX_API = 29  # the framework res aapt links against


def log(msg):
    print('[android-build] ' + msg, flush=True)


def read_list(path):
    if not path or not os.path.isfile(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p.endswith('.aar')] if text else []


def file_sig(paths):
    h = hashlib.sha1()
    for p in paths:
        try:
            st = os.stat(p)
            h.update(f'{p}|{st.st_size}|{st.st_mtime_ns}\n'.encode())
        except FileNotFoundError:
            h.update(f'{p}|missing\n'.encode())
    return h.hexdigest()


def tree_files(d):
    out = []
    if d and os.path.isdir(d):
        for root, dirs, files in os.walk(d):
            dirs.sort()
            for f in sorted(files):
                out.append(os.path.join(root, f))
    return out


def stamp_ok(work, name, sig, outputs):
    p = os.path.join(work, name + '.stamp')
    return (os.path.isfile(p) and open(p).read() == sig
            and all(os.path.exists(o) for o in outputs))


def write_stamp(work, name, sig):
    with open(os.path.join(work, name + '.stamp'), 'w') as f:
        f.write(sig)


def aar_name(path):
    return os.path.splitext(os.path.basename(path))[0]


def aar_package(z):
    m = re.search(rb'package\s*=\s*"([^"]+)"', z.read('AndroidManifest.xml'))
    return m.group(1).decode()


# ---------------------------------------------------------------- 1. classes

def unpack_classes(aars, dest):
    """Unzips classes.jar and libs/*.jar of each AAR into dest; returns one file per AAR as marker."""
    markers = []
    os.makedirs(dest, exist_ok=True)
    for aar in aars:
        marker = None
        with zipfile.ZipFile(aar) as z:
            jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
            for j in jars:
                with zipfile.ZipFile(io.BytesIO(z.read(j))) as jz:
                    for e in jz.infolist():
                        n = e.filename
                        if e.is_dir() or n.upper() == 'META-INF/MANIFEST.MF' or re.match(r'(?i)META-INF/[^/]+\.(SF|RSA|DSA|EC)$', n):
                            continue
                        target = os.path.join(dest, n)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, 'wb') as f:
                            f.write(jz.read(e))
                        if marker is None and n.endswith('.class'):
                            marker = target
        if marker:
            markers.append(marker)
    return markers


# ---------------------------------------------------------------- 2. library res for aapt v1

def api_of(dirname):
    m = re.search(r'-v(\d+)(?:-|$)', dirname)
    return int(m.group(1)) if m else 0


def parse_xml(data):
    return minidom.parseString(data)


def elements(node, tag=None):
    for c in node.childNodes:
        if c.nodeType == c.ELEMENT_NODE and (tag is None or c.tagName == tag):
            yield c


def walk_elements(node):
    for c in elements(node):
        yield c
        yield from walk_elements(c)


def collect_macros(lib_res_dirs):
    macros = {}
    for res in lib_res_dirs:
        for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
            data = open(f, 'rb').read()
            if b'<macro' not in data:
                continue
            doc = parse_xml(data)
            for m in elements(doc.documentElement, 'macro'):
                macros[m.getAttribute('name')] = ''.join(t.data for t in m.childNodes if t.nodeType in (t.TEXT_NODE, t.CDATA_SECTION_NODE)).strip()
    return macros


MACRO_RE = re.compile(r'@macro/([A-Za-z0-9_.]+)')
ID_REF_RE = re.compile(r'@id/([A-Za-z0-9_.]+)')
NEW_ID_RE = re.compile(rb'@\+id/([A-Za-z0-9_.]+)')
ITEM_ID_RE = re.compile(rb'<(?:item\s[^>]*type="id"[^>]*|id\s[^>]*)>|<(?:item\s[^>]*type="id"[^>]*|id\s[^>]*)/>')
NAME_RE = re.compile(rb'name="([^"]+)"')


def defined_ids(res_dirs):
    ids = set()
    for res in res_dirs:
        for f in tree_files(res):
            if not f.endswith('.xml'):
                continue
            data = open(f, 'rb').read()
            ids.update(m.decode() for m in NEW_ID_RE.findall(data))
            for m in ITEM_ID_RE.finditer(data):
                n = NAME_RE.search(m.group(0))
                if n:
                    ids.add(n.group(1).decode())
    return ids


def expand_macros(s, macros):
    for _ in range(10):
        t = MACRO_RE.sub(lambda m: macros.get(m.group(1), m.group(0)), s)
        if t == s:
            break
        s = t
    return s


def fix_values(doc, macros, ids, extra_ids):
    root = doc.documentElement
    for el in list(elements(root)):
        tag = el.tagName
        if tag == 'macro':
            root.removeChild(el)
        elif tag == 'id':
            item = doc.createElement('item')
            item.setAttribute('type', 'id')
            item.setAttribute('name', el.getAttribute('name'))
            root.replaceChild(item, el)
        elif tag == 'declare-styleable':
            for a in list(elements(el, 'attr')):
                name = a.getAttribute('name')
                if name == 'android:lStar':
                    el.removeChild(a)
                elif name.startswith('android:'):
                    if a.hasAttribute('format'):
                        a.removeAttribute('format')
                    for c in list(a.childNodes):
                        a.removeChild(c)
        elif tag == 'dimen':
            text = ''.join(t.data for t in el.childNodes if t.nodeType == t.TEXT_NODE).strip()
            if text.endswith('%'):
                item = doc.createElement('item')
                item.setAttribute('name', el.getAttribute('name'))
                item.setAttribute('type', 'dimen')
                item.setAttribute('format', 'fraction')
                item.appendChild(doc.createTextNode(text))
                root.replaceChild(item, el)
    for node in walk_text_nodes(root):
        new = expand_macros(node.data, macros)
        for m in ID_REF_RE.finditer(new):
            if m.group(1) not in ids:
                extra_ids.add(m.group(1))
        node.data = new
    for el in walk_elements(root):
        for k, v in list(el.attributes.items()):
            if '@macro/' in v:
                el.setAttribute(k, expand_macros(v, macros))


def walk_text_nodes(node):
    for c in node.childNodes:
        if c.nodeType in (c.TEXT_NODE, c.CDATA_SECTION_NODE):
            yield c
        elif c.nodeType == c.ELEMENT_NODE:
            yield from walk_text_nodes(c)


def fix_file(doc, macros):
    for el in [doc.documentElement] + list(walk_elements(doc.documentElement)):
        if el.hasAttribute('android:lStar'):
            el.removeAttribute('android:lStar')
        for k, v in list(el.attributes.items()):
            nv = expand_macros(v, macros)
            # aapt v1 takes @id/x only once x is declared (an id declared later in the same file is not)
            nv = ID_REF_RE.sub(lambda m: '@+id/' + m.group(1), nv)
            if nv != v:
                el.setAttribute(k, nv)


def outline_aapt_attrs(doc, dir_path, base, res_type, out_files):
    """Moves each inline <aapt:attr name="X"><child/></aapt:attr> into its own file and sets X to it."""
    root = doc.documentElement
    ns_attrs = {k: v for k, v in root.attributes.items() if k.startswith('xmlns:')}
    counter = [0]

    def visit(el):
        for c in list(elements(el)):
            visit(c)
        for c in list(elements(el)):
            if c.tagName == 'aapt:attr':
                child = next(elements(c), None)
                el.removeChild(c)
                if child is None:
                    continue
                name = f'{base}__inline{counter[0]}'
                counter[0] += 1
                new = minidom.Document()
                node = new.importNode(child, True)
                for k, v in ns_attrs.items():
                    if k != 'xmlns:aapt' and not node.hasAttribute(k):
                        node.setAttribute(k, v)
                new.appendChild(node)
                out_files.append((os.path.join(dir_path, name + '.xml'), new))
                el.setAttribute(c.getAttribute('name'), f'@{res_type}/{name}')

    visit(root)
    if root.hasAttribute('xmlns:aapt'):
        root.removeAttribute('xmlns:aapt')


def write_doc(path, doc):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(doc.toxml(encoding='utf-8'))


def rewrite_library_res(libs, app_res, out_root):
    """libs: [(name, src_res_dir)]. Returns the rewritten res dirs in the same order."""
    if os.path.isdir(out_root):
        shutil.rmtree(out_root)
    macros = collect_macros([r for _, r in libs])
    ids = defined_ids([r for _, r in libs] + ([app_res] if app_res else []))
    outs = []
    for name, src in libs:
        dst = os.path.join(out_root, name)
        extra_ids = set()
        for d in sorted(os.listdir(src)):
            sd = os.path.join(src, d)
            if not os.path.isdir(sd) or api_of(d) > MAX_API:
                continue
            res_type = d.split('-')[0]
            for f in sorted(os.listdir(sd)):
                sf = os.path.join(sd, f)
                df = os.path.join(dst, d, f)
                os.makedirs(os.path.dirname(df), exist_ok=True)
                if not f.endswith('.xml'):
                    shutil.copyfile(sf, df)
                    continue
                doc = parse_xml(open(sf, 'rb').read())
                if res_type == 'values':
                    fix_values(doc, macros, ids, extra_ids)
                    write_doc(df, doc)
                else:
                    fix_file(doc, macros)
                    extra = []
                    outline_aapt_attrs(doc, os.path.join(dst, d), f[:-4], res_type, extra)
                    write_doc(df, doc)
                    for p, ndoc in extra:
                        write_doc(p, ndoc)
        if extra_ids:
            doc = minidom.parseString('<resources/>')
            for i in sorted(extra_ids):
                item = doc.createElement('item')
                item.setAttribute('type', 'id')
                item.setAttribute('name', i)
                doc.documentElement.appendChild(item)
            write_doc(os.path.join(dst, 'values', 'aapt1_extra_ids.xml'), doc)
        outs.append(dst)
    return outs


# ---------------------------------------------------------------- 3./4. aapt and R classes

def parse_rtxt(text):
    """Returns [(kind, type, name, value)] in file order; value is int or list of ints."""
    out = []
    for line in text.splitlines():
        line = line.strip()
        if not line:
            continue
        m = re.match(r'(int\[\]|int)\s+(\w+)\s+(\w+)\s+(.*)$', line)
        if not m:
            continue
        kind, typ, name, val = m.groups()
        if kind == 'int[]':
            nums = re.findall(r'0x[0-9a-fA-F]+|\d+', val)
            out.append((kind, typ, name, [int(x, 0) for x in nums]))
        else:
            out.append((kind, typ, name, int(val, 0)))
    return out


def java_r(package, types):
    """types: {type: [(kind, name, value)]} -> R.java source."""
    w = [f'/* Generated by build-tools/android_build.py. Do not edit. */\npackage {package};\n\npublic final class R {{\n']
    for t in sorted(types):
        w.append(f'    public static final class {t} {{\n')
        for kind, name, val in types[t]:
            if kind == 'int[]':
                w.append(f'        public static final int[] {name} = {{ ' + ', '.join(f'0x{v:08x}' for v in val) + ' };\n')
            elif isinstance(val, int) and t == 'styleable':
                w.append(f'        public static final int {name} = {val};\n')
            else:
                w.append(f'        public static final int {name} = 0x{val:08x};\n')
        w.append('    }\n')
    w.append('}\n')
    return ''.join(w)


def app_r_types(final):
    types = {}
    for kind, typ, name, val in final:
        types.setdefault(typ, []).append((kind, name, val))
    return types


def library_r_types(lib_syms, final_ids, missing):
    """Symbols of an AAR's R.txt with the ids of the final table."""
    types = {}
    i = 0
    while i < len(lib_syms):
        kind, typ, name, val = lib_syms[i]
        i += 1
        if kind == 'int' and typ != 'styleable':
            v = final_ids.get((typ, name))
            if v is None:
                missing.append(f'{typ}/{name}')
                v = 0
            types.setdefault(typ, []).append((kind, name, v))
        elif kind == 'int[]':
            children = []
            while i < len(lib_syms) and lib_syms[i][0] == 'int' and lib_syms[i][1] == 'styleable' \
                    and lib_syms[i][2].startswith(name + '_'):
                children.append((lib_syms[i][2][len(name) + 1:], lib_syms[i][3]))
                i += 1
            entries = []
            for child, idx in children:
                if child.startswith('android_'):
                    attr_id = val[idx] if idx < len(val) else 0
                else:
                    attr_id = final_ids.get(('attr', child))
                    if attr_id is None:
                        missing.append(f'attr/{child} (styleable {name})')
                        attr_id = 0
                entries.append((attr_id, child))
            entries.sort(key=lambda e: e[0])
            st = types.setdefault('styleable', [])
            st.append(('int[]', name, [e[0] for e in entries]))
            for pos, (_, child) in enumerate(entries):
                st.append(('int', f'{name}_{child}', pos))
        else:
            # a styleable child without its array: keep its index
            types.setdefault(typ, []).append((kind, name, val))
    return types


def write_if_changed(path, text):
    if os.path.isfile(path) and open(path, encoding='utf-8').read() == text:
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def topo_order(aars):
    """Orders AARs so that a library comes before the libraries it depends on (its res wins in aapt)."""
    def artifact(a):
        return os.path.normpath(a).split(os.sep)[-3]

    deps = {}
    for a in aars:
        pom = a[:-4] + '.pom'
        text = open(pom, encoding='utf-8', errors='replace').read() if os.path.isfile(pom) else ''
        deps[a] = set(re.findall(r'<artifactId>([^<]+)</artifactId>', text.split('<dependencies>', 1)[1])) \
            if '<dependencies>' in text else set()
    indeg = {a: 0 for a in aars}
    edges = {a: [b for b in aars if b != a and artifact(b) in deps[a]] for a in aars}
    for a in aars:
        for b in edges[a]:
            indeg[b] += 1
    ready = [a for a in aars if indeg[a] == 0]
    order = []
    while ready:
        a = ready.pop(0)
        order.append(a)
        for b in edges[a]:
            indeg[b] -= 1
            if indeg[b] == 0:
                ready.append(b)
    return order + [a for a in aars if a not in order]


def main():
    ap = argparse.ArgumentParser()
    for a in ('main-aars', 'all-aars', 'manifest', 'res', 'assets', 'framework', 'work', 'gen', 'test-gen',
              'classes', 'test-classes', 'packages'):
        ap.add_argument('--' + a, default='')
    args = ap.parse_args()
    work = os.path.abspath(args.work)
    os.makedirs(work, exist_ok=True)

    main_aars = read_list(args.main_aars)
    test_aars = [a for a in read_list(args.all_aars) if a not in set(main_aars)]
    script_sig = file_sig([os.path.abspath(__file__)])
    libs_sig = hashlib.sha1((script_sig + file_sig(main_aars) + '|' + file_sig(test_aars)).encode()).hexdigest()

    # 1. classes
    markers_file = os.path.join(work, 'class-markers.json')
    markers = json.load(open(markers_file)) if os.path.isfile(markers_file) else []
    if stamp_ok(work, 'classes', libs_sig, markers + [markers_file]):
        log('AAR classes up to date')
    else:
        log(f'unpacking classes of {len(main_aars)} main and {len(test_aars)} test AARs')
        markers = unpack_classes(main_aars, args.classes) + unpack_classes(test_aars, args.test_classes)
        json.dump(markers, open(markers_file, 'w'))
        write_stamp(work, 'classes', libs_sig)

    # 2. library res (test AARs' res too: the unit-test apk holds them, as with Gradle)
    aars = topo_order(main_aars) + topo_order(test_aars)
    libs_dir = os.path.join(work, 'aar')
    libres_dir = os.path.join(work, 'lib-res')
    app_res = os.path.abspath(args.res) if args.res and os.path.isdir(args.res) else None
    app_res_files = tree_files(app_res)
    app_ids_sig = hashlib.sha1(b''.join(NEW_ID_RE.findall(b''.join(open(f, 'rb').read() for f in app_res_files if f.endswith('.xml'))))).hexdigest()
    lib_sig = libs_sig + app_ids_sig
    index_file = os.path.join(work, 'lib-index.json')
    if stamp_ok(work, 'lib-res', lib_sig, [index_file]):
        index = json.load(open(index_file))
        log('library res up to date')
    else:
        if os.path.isdir(libs_dir):
            shutil.rmtree(libs_dir)
        index = []
        with_res = []
        for a in aars:
            name = aar_name(a)
            d = os.path.join(libs_dir, name)
            with zipfile.ZipFile(a) as z:
                pkg = aar_package(z)
                for n in z.namelist():
                    if (n.startswith('res/') or n == 'R.txt') and not n.endswith('/'):
                        z.extract(n, d)
            has_res = os.path.isdir(os.path.join(d, 'res')) and any(tree_files(os.path.join(d, 'res')))
            index.append({'aar': a, 'name': name, 'package': pkg, 'test': a in test_aars,
                          'rtxt': os.path.join(d, 'R.txt'), 'res': None})
            if has_res:
                with_res.append((len(index) - 1, name, os.path.join(d, 'res')))
        log(f'rewriting res of {len(with_res)} libraries for aapt v1')
        outs = rewrite_library_res([(n, r) for _, n, r in with_res], app_res, libres_dir)
        for (i, _, _), o in zip(with_res, outs):
            index[i]['res'] = o
        json.dump(index, open(index_file, 'w'), indent=1)
        write_stamp(work, 'lib-res', lib_sig)

    # 3. aapt
    apk = os.path.join(work, 'resources.ap_')
    rtxt = os.path.join(work, 'R.txt')
    test_config = os.path.join(args.test_classes, 'com', 'android', 'tools', 'test_config.properties')
    assets = os.path.abspath(args.assets) if args.assets and os.path.isdir(args.assets) else None
    inputs = [args.manifest, args.framework] + app_res_files + tree_files(assets)
    aapt_sig = hashlib.sha1((lib_sig + file_sig(inputs) + args.packages).encode()).hexdigest()
    if stamp_ok(work, 'aapt', aapt_sig, [apk, rtxt, test_config, os.path.join(work, 'r-files.json')]):
        log('resources apk and R classes up to date')
        return
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.abspath(args.manifest), '-I', args.framework, '-F', apk,
           '-J', os.path.join(work, 'aapt-r'), '--output-text-symbols', work]
    os.makedirs(os.path.join(work, 'aapt-r'), exist_ok=True)
    if app_res:
        cmd += ['-S', app_res]
    cmd += [x for e in index if e['res'] for x in ('-S', e['res'])]
    if assets:
        cmd += ['-A', assets]
    log('aapt package (' + str(sum(1 for e in index if e['res'])) + ' library res dirs)')
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.stderr.write('\naapt failed: ' + ' '.join(cmd) + '\n')
        sys.exit(1)

    # 4. R classes
    final = parse_rtxt(open(rtxt).read())
    final_ids = {(t, n): v for k, t, n, v in final if k == 'int' and t != 'styleable'}
    r_files = {}
    app_types = app_r_types(final)
    packages = [p for p in args.packages.split(',') if p]
    for p in packages:
        r_files[p] = (args.gen, java_r(p, app_types))
    per_pkg = {}
    for e in index:
        if e['package'] in packages or not os.path.isfile(e['rtxt']):
            continue
        syms = parse_rtxt(open(e['rtxt']).read())
        if not syms:
            continue
        missing = []
        types = library_r_types(syms, final_ids, missing)
        if missing:
            # stale symbols of the AAR's dependencies, and resources only in dropped -v30+ dirs
            log(f"{e['name']}: {len(missing)} R.txt symbols not in the app's table, given id 0")
        pkg = per_pkg.setdefault(e['package'], {'test': e['test'], 'types': {}})
        pkg['test'] = pkg['test'] and e['test']
        for t, entries in types.items():
            have = pkg['types'].setdefault(t, [])
            names = {x[1] for x in have}
            have.extend(x for x in entries if x[1] not in names)
    for p, v in per_pkg.items():
        r_files[p] = (args.test_gen if v['test'] else args.gen, java_r(p, v['types']))
    old = json.load(open(os.path.join(work, 'r-files.json'))) if os.path.isfile(os.path.join(work, 'r-files.json')) else []
    written = []
    for p, (root, src) in r_files.items():
        path = os.path.join(root, *p.split('.'), 'R.java')
        write_if_changed(path, src)
        written.append(path)
    for path in old:
        if path not in written and os.path.isfile(path):
            os.remove(path)
    json.dump(written, open(os.path.join(work, 'r-files.json'), 'w'), indent=1)
    log(f'wrote {len(written)} R classes')

    # 5. Robolectric's test config
    write_if_changed(test_config,
                     'android_merged_manifest=' + os.path.abspath(args.manifest) + '\n'
                     'android_resource_apk=' + apk + '\n'
                     'android_custom_package=' + packages[0] + '\n')
    write_stamp(work, 'aapt', aapt_sig)


if __name__ == '__main__':
    main()
