#!/usr/bin/env python3
# Writes src/main/res/values/public.xml (every existing resource pinned to its R.java number)
# and src/main/res/values/ids.xml (ids used by the layouts). Run from the project root after `mvn initialize` (which unpacks the PullToRefresh resources).
import re, os, glob, sys
root = os.getcwd()
rjava = open(f"{root}/src/main/java/com/elveria/R.java", encoding="utf-8").read()
R = {}
for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    t = m.group(1)
    if t == "styleable": continue
    for n, v in re.findall(r"public static final int (\w+) = (\d+);", m.group(2)):
        R.setdefault(t, {})[n] = int(v)
resdirs = [f"{root}/src/main/res", f"{root}/target/pulltorefresh/res"]
exist = {}
ids = set()
def add(t, n): exist.setdefault(t, set()).add(n.replace(".", "_"))
for rd in resdirs:
    for d in glob.glob(rd + "/*"):
        base = os.path.basename(d).split("-")[0]
        for f in glob.glob(d + "/*"):
            name = os.path.basename(f).split(".")[0]
            if base == "values":
                if "-" in os.path.basename(d): continue
                x = open(f, encoding="utf-8").read()
                if os.path.basename(f) in ("public.xml", "ids.xml"): continue
                for tag, n in re.findall(r"<(string|color|dimen|style|integer|bool|array|string-array|integer-array|declare-styleable|attr|item)\b[^>]*?\bname=\"([^\"]+)\"", x):
                    if tag == "item":
                        continue
                    if tag in ("string-array", "integer-array"): tag = "array"
                    if tag == "declare-styleable": continue
                    add(tag, n)
                for typ, n in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"([^\"]+)\"", x):
                    add(typ, n)
                for n, typ in re.findall(r"<item\s+name=\"([^\"]+)\"\s+type=\"(\w+)\"", x):
                    add(typ, n)
            else:
                add(base, name)
                if base == "layout" or base == "menu":
                    ids.update(re.findall(r"@\+id/(\w+)", open(f, encoding="utf-8").read()))
# ids: declared in values/ids.xml (ours) for every layout @+id that R.java knows
ours = sorted(i for i in ids if i in R.get("id", {}) and i not in exist.get("id", set()))
with open(f"{root}/src/main/res/values/ids.xml", "w", encoding="utf-8") as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in ours: o.write(f'    <item type="id" name="{i}"/>\n')
    o.write('</resources>\n')
for i in ours: add("id", i)
out = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Generated from com/elveria/R.java: keeps every resource at the number R.java gives it. -->", "<resources>"]
missing = []
for t in R:
    for n, v in sorted(R[t].items(), key=lambda kv: kv[1]):
        if n in exist.get(t, set()):
            out.append(f'    <public type="{t}" name="{n}" id="0x{v:08x}"/>')
for t, names in exist.items():
    for n in names:
        if n not in R.get(t, {}): missing.append(f"{t}/{n}")
out.append("</resources>")
open(f"{root}/src/main/res/values/public.xml", "w", encoding="utf-8").write("\n".join(out) + "\n")
if missing: print("not in R.java (numbered by aapt):", " ".join(sorted(missing)), file=sys.stderr)
