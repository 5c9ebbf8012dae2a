#!/usr/bin/env python3
"""Android side of the Maven build (run by maven-antrun-plugin in generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar and libs/*.jar go
   to target/classes, so kotlinc, javac and surefire all see them.
2. Copies each AAR's res/ and rewrites it for Debian's aapt 1 (framework API 29), then runs aapt over the
   app's res/, assets/ (with FONT_COPIES) and manifest: R for com.evrovex.puzzle and target/resources.ap_.
3. Writes a small R for each library package whose inner classes extend the app's.
4. Writes Robolectric's test_config.properties.
5. Copies src/main/java to target/app-src, less the files README.md lists under "Left out".
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
APP_PKG = "com.evrovex.puzzle"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANY_FORMAT = "reference|string|integer|float|boolean|color|dimension|fraction"
# Fonts the app loads by name are copies of a font the machine has, made here rather than committed.
FONT_COPIES = {"flutter_assets/assets/fonts/GenSenMaruGothicTW-Medium.ttf": "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"}


def unpack_aars():
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    libs = []
    for name in sorted(os.listdir(os.path.join(T, "aars"))):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(T, "aar", name[:-4])
        with zipfile.ZipFile(os.path.join(T, "aars", name)) as z:
            z.extractall(out)
        jars = [os.path.join(out, "classes.jar")]
        if os.path.isdir(os.path.join(out, "libs")):
            jars += [os.path.join(out, "libs", j) for j in os.listdir(os.path.join(out, "libs")) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])
        pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
        libs.append((out, pkg))
    return libs


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+)", dump))


def clean_xml(text, known, values):
    """Rewrites one resource or manifest file so that aapt 1 against API 29 accepts it."""
    unknown = lambda n: n not in known
    # android: attributes that API 29 lacks, in layouts, drawables and the manifest
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if unknown(m.group(1)) else m.group(0), text)
    text = re.sub(r'@id/', '@+id/', text) if not values else text
    if values:
        # style items naming such attributes
        text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>', lambda m: "" if unknown(m.group(1)) else m.group(0), text, flags=re.S)
        # such attributes inside a styleable become local ones (R.styleable.X_android_NAME stays)
        text = re.sub(r'<attr [^>]*?name="android:(\w+)"[^>]*?/>',
                      lambda m: f'<attr name="android_{m.group(1)}" format="{ANY_FORMAT}"/>' if unknown(m.group(1))
                      else f'<attr name="android:{m.group(1)}"/>', text)
        text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="(\w+)">([^<]*%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
        text = re.sub(r'<string name="(\w+)"(?![^>]*formatted)([^>]*)>([^<]*%[^<]*%[^<]*)</string>',
                      r'<string name="\1" formatted="false"\2>\3</string>', text)
    return text


def clean_res(src, dst, known):
    macros, fractions = {}, set()
    for d in os.listdir(src):
        if d.startswith("values"):
            for f in os.listdir(os.path.join(src, d)):
                text = open(os.path.join(src, d, f), encoding="utf-8").read()
                macros.update((n, v.strip()) for n, v in re.findall(r'<macro name="(\w+)">([^<]*)</macro>', text))
                fractions.update(re.findall(r'<dimen name="(\w+)">[^<]*%</dimen>', text))
    for d in os.listdir(src):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if not f.endswith(".xml"):
                shutil.copyfile(s, t)
                continue
            text = open(s, encoding="utf-8").read()
            text = re.sub(r'<macro name="\w+">[^<]*</macro>', "", text)
            for _ in range(3):
                text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
            text = re.sub(r'@dimen/(\w+)', lambda m: "@fraction/" + m.group(1) if m.group(1) in fractions else m.group(0), text)
            open(t, "w", encoding="utf-8").write(clean_xml(text, known, d.startswith("values")))


def run_aapt(libs, known):
    gen = os.path.join(T, "generated-sources", "r")
    manifest = os.path.join(T, "AndroidManifest.xml")
    open(manifest, "w", encoding="utf-8").write(
        clean_xml(open(os.path.join(ROOT, "src/main/AndroidManifest.xml"), encoding="utf-8").read(), known, False))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", os.path.join(ROOT, "src/main/res")]
    for out, _ in libs:
        res = os.path.join(out, "res")
        if os.path.isdir(res):
            dst = os.path.join(T, "libres", os.path.basename(out))
            clean_res(res, dst, known)
            if os.path.isdir(dst):
                cmd += ["-S", dst]
    assets = os.path.join(T, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        shutil.copytree(os.path.join(ROOT, "src/main/assets"), assets)
    for name, font in FONT_COPIES.items():
        os.makedirs(os.path.dirname(os.path.join(assets, name)), exist_ok=True)
        shutil.copyfile(font, os.path.join(assets, name))
    cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "resources.ap_")]
    os.makedirs(gen, exist_ok=True)
    subprocess.run(cmd, check=True)
    r_file = os.path.join(gen, *APP_PKG.split("."), "R.java")
    r = open(r_file, encoding="utf-8").read().replace("public static final class", "public static class")
    open(r_file, "w", encoding="utf-8").write(r)
    inner = re.findall(r"public static class (\w+)", r)
    for pkg in sorted({p for _, p in libs} - {APP_PKG}):
        d = os.path.join(gen, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        body = "".join(f"    public static class {c} extends {APP_PKG}.R.{c} {{}}\n" for c in inner)
        open(os.path.join(d, "R.java"), "w").write(f"package {pkg};\n\npublic final class R {{\n{body}}}\n")
    return manifest


def test_config(manifest):
    d = os.path.join(T, "test-config", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "test_config.properties"), "w").write(
        f"android_merged_manifest={manifest}\nandroid_resource_apk={os.path.join(T, 'resources.ap_')}\n"
        f"android_custom_package={APP_PKG}\n")


def left_out():
    text = open(os.path.join(ROOT, "README.md"), encoding="utf-8").read()
    section = text.split("## Left out", 1)[1].split("\n## ", 1)[0] if "## Left out" in text else ""
    return re.findall(r"^- `([^`]+)`", section, flags=re.M)


def copy_sources():
    src, dst = os.path.join(ROOT, "src/main/java"), os.path.join(T, "app-src")
    skip = [p.rstrip("/") for p in left_out()]
    shutil.rmtree(dst, ignore_errors=True)
    for base, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), ROOT)
            if any(rel == p or rel.startswith(p + "/") for p in skip):
                continue
            out = os.path.join(dst, os.path.relpath(os.path.join(base, f), src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copyfile(os.path.join(base, f), out)


if __name__ == "__main__":
    for d in ("aar", "libres", "generated-sources/r"):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
    libs = unpack_aars()
    known = framework_attrs()
    test_config(run_aapt(libs, known))
    copy_sources()
