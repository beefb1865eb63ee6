#!/usr/bin/env bash
# Makes the folder the stub template server serves (stubs/server/files): two templates
# (templates/<name>.zip holding <name>/data.json, images/, music.mp3, font.ttf), their thumbnails
# (thumbs/<name>.png) and Fonts.zip (two fonts at its root). Everything is made here, nothing fetched.
# Needs Debian's ffmpeg, fonts-dejavu-core, fonttools (pyftsubset: an ASCII subset keeps each zip small),
# zip and python3.   Usage: bash stubs/server/make-templates.sh
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=$here/files
dejavu=/usr/share/fonts/truetype/dejavu
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
rm -rf "$out"
mkdir -p "$out/templates" "$out/thumbs" "$work/Fonts"

font() { # font SRC.ttf OUT.ttf: the printable ASCII part of a font the machine has
  pyftsubset "$1" --unicodes=U+0020-007E --no-hinting --desubroutinize --drop-tables+=FFTM --output-file="$2"
}

# template NAME TITLE SUBTITLE FONT(dejavu file) FNAME FFAMILY BG USER1 USER2 USER3 YEAR THUMB HZ
template() {
  local d=$work/$1
  mkdir -p "$d/images"
  python3 - "$d" "$out/thumbs/$1.png" "$@" <<'EOF'
import json, struct, sys, zlib
d, thumb, name, title, sub, _, fname, ffamily, bg, u1, u2, u3, year, tcol, _ = sys.argv[1:]

def png(path, w, h, hexcol):
    rgb = bytes.fromhex(hexcol)
    raw = b''.join(b'\0' + rgb * w for _ in range(h))
    def chunk(t, b):
        return struct.pack('>I', len(b)) + t + b + struct.pack('>I', zlib.crc32(t + b))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def static(v):
    return {"a": 0, "k": v}

def anim(t0, t1, v0, v1):
    n = len(v0)
    return {"a": 1, "k": [{"i": {"x": [0.667] * n, "y": [1] * n}, "o": {"x": [0.333] * n, "y": [0] * n},
                           "t": t0, "s": v0}, {"t": t1, "s": v1}]}

def ks(pos, anchor, o=None, s=None):
    return {"o": o or static(100), "r": static(0), "p": static(pos + [0]), "a": static(anchor + [0]),
            "s": s or static([100, 100, 100])}

def layer(ind, ty, nm, k, **more):
    l = {"ddd": 0, "ind": ind, "ty": ty, "nm": nm, "sr": 1, "ks": k, "ao": 0, "ip": 0, "op": 90, "st": 0, "bm": 0}
    l.update(more)
    return l

def text(ind, nm, txt, size, pos, rgb, t0):
    doc = {"s": size, "f": fname, "t": txt, "j": 2, "tr": 0, "lh": size * 1.2, "ls": 0, "fc": rgb}
    return layer(ind, 5, nm, ks(pos, [0, 0], o=anim(t0, t0 + 15, [0], [100])),
                 t={"d": {"k": [{"s": doc, "t": 0}]}, "p": {}, "m": {"g": 1, "a": static([0, 0])}, "a": []})

def image(ind, nm, ref, w, h, pos, t0):
    return layer(ind, 2, nm, ks(pos, [w / 2, h / 2], s=anim(t0, t0 + 20, [0, 0, 100], [100, 100, 100])), refId=ref)

assets, users = [], [("user1.png", u1, [150, 420]), ("user2.png", u2, [390, 420]), ("user3.png", u3, [270, 660])]
for i, (p, col, _) in enumerate(users):
    png(f"{d}/images/{p}", 200, 200, col)
    assets.append({"id": f"image_{i}", "w": 200, "h": 200, "u": "images/", "p": p, "e": 0})
png(f"{d}/images/year_7.png", 160, 80, year)
assets.append({"id": "image_3", "w": 160, "h": 80, "u": "images/", "p": "year_7.png", "e": 0})
png(thumb, 180, 320, tcol)

layers = [text(1, "text1", title, 52, [270, 150], [1, 1, 1], 0),
          text(2, "Text2", sub, 36, [270, 860], [1, 0.92, 0.6], 20),
          image(3, "year", "image_3", 160, 80, [270, 250], 30)]
layers += [image(4 + i, p[:-4], f"image_{i}", 200, 200, pos, i * 10) for i, (p, _, pos) in enumerate(users)]
layers.append(layer(7, 1, "background", ks([270, 480], [270, 480]), sc="#" + bg, sw=540, sh=960))
data = {"v": "5.7.4", "nm": name, "ddd": 0, "fr": 30, "ip": 0, "op": 90, "w": 540, "h": 960, "assets": assets,
        "fonts": {"list": [{"fName": fname, "fFamily": ffamily, "fStyle": "Book", "ascent": 72}]},
        "layers": layers, "markers": []}
with open(f"{d}/data.json", "w") as f:
    json.dump(data, f, indent=1)
EOF
  font "$dejavu/$4.ttf" "$d/font.ttf"
  ffmpeg -v error -y -f lavfi -i "sine=frequency=${13}:duration=5" -ac 1 -ar 22050 -b:a 32k \
    -map_metadata -1 -fflags +bitexact -flags:a +bitexact "$d/music.mp3"
}

template birthday "Happy Birthday" "Many happy returns" DejaVuSans DejaVuSans "DejaVu Sans" \
  1E2A44 E53935 43A047 1E88E5 FDD835 8E24AA 440
template friends "Best Friends" "Forever together" DejaVuSerif DejaVuSerif "DejaVu Serif" \
  3E2723 FB8C00 00897B D81B60 C0CA33 00ACC1 523
font "$dejavu/DejaVuSansMono.ttf" "$work/Fonts/DejaVuSansMono.ttf"
font "$dejavu/DejaVuSerif-Bold.ttf" "$work/Fonts/DejaVuSerif-Bold.ttf"

# fixed times and no extra fields, so a re-run makes the same zips
find "$work" -exec touch -h -d '2024-01-01 00:00:00' {} +
(cd "$work" && for n in birthday friends; do zip -q -X -r -9 "$out/templates/$n.zip" "$n"; done)
(cd "$work/Fonts" && zip -q -X -9 "$out/Fonts.zip" DejaVuSansMono.ttf DejaVuSerif-Bold.ttf)
ls -l "$out" "$out/templates" "$out/thumbs"
