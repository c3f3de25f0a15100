#!/usr/bin/env python3
# Stand-in for the app's API server (http://203.0.113.10/land/api/*.php), which can't be had here.
# Written from the app's callers (src/main/java/com/soldevan/...: Ui/*, MyJsonData/JSonHomeData,
# Application/MyApplication, HttpUtil/API): same paths, parameter names and answer fields.
# State lives in memory for the life of the process, seeded from data.json beside this file.
# Images are plain placeholder PNGs made at request time; uploads are kept and served too.
# Usage: python3 land_server.py PORT   (serves http://127.0.0.1:PORT/land/api/; PORT 0 = any free
# port). Prints one line, "land-server listening on http://127.0.0.1:PORT/land/api/", when ready, and
# stands in for the SMS gateway: each verification code sent prints "SMS to PHONE: CODE".
import hashlib
import html
import itertools
import json
import os
import random
import secrets
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PREFIX = "/land/api/"
PAGE = 10  # goods per page of product.php / peripheral.php

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    D = json.load(f)
PROVINCES = D["provinces"]
CITIES = {c["id"]: c for p in PROVINCES for c in p["cities"]}
AREAS = {a["id"]: a for c in CITIES.values() for a in c.get("areas", [])}
CATS = D["categories"]                                  # the four home categories
CAT_IDS = {c["id"]: c for c in CATS}
SUBS = {s["id"]: dict(s, parent=c["id"]) for c in CATS for s in c["sub"]}
PCATS = {c["id"]: c for c in D["peripheral"]}           # nearby-goods categories
SORTS = D["sort"]
PRODUCTS = {p["id"]: p for p in D["products"]}          # diff 1 industry, diff 2 nearby goods
USERS = {u["account"]: dict(u) for u in D.get("users", [])}
TOKENS = {}    # token -> account
CODES = {}     # phone -> last code sent
VERIFIED = set()  # phones whose code send_yz.php accepted, until they register
FAVS = {}      # account -> [product id], oldest first
LOGS = {}      # account -> [product id], oldest first
UPLOADS = {}   # upload id -> bytes
NEXT_PRODUCT = itertools.count(max(int(i) for i in PRODUCTS) + 1)
NEXT_UPLOAD = itertools.count(1)
LOCK = threading.RLock()


# ---------------------------------------------------------------- helpers

def ok(**kw):
    return dict(returns=1, **kw)


def fail(message, **kw):
    return dict(returns=0, message=message, **kw)


def md5(s):
    return hashlib.md5(s.encode("utf-8")).hexdigest()


def empty(v):
    return v in ("", "0", "null")


def city_of(cid):
    """cid if it is a city id, else None."""
    return cid if cid in CITIES else None


def city_by_name(name):
    name = name.strip()
    for c in CITIES.values():
        if name in (c["name"], c["name"] + "市"):
            return c
    return None


def in_place(p, cid):
    """cid is a city id (all its goods), an area id (that area's goods) or empty (everywhere)."""
    if empty(cid):
        return True
    if cid in CITIES:
        return p["city"] == cid
    return cid in AREAS and p.get("area") == cid


def in_cat(p, cat):
    """Industry: a sub-category or a whole home category; nearby goods: a category."""
    if empty(cat):
        return True
    if p["diff"] == 1:
        return p["cat"] == cat or (cat in CAT_IDS and SUBS.get(p["cat"], {}).get("parent") == cat)
    return p["cat"] == cat


def area_name(p):
    a = AREAS.get(p.get("area") or "")
    return a["name"] if a else CITIES[p["city"]]["name"]


def place(p):
    a = AREAS.get(p.get("area") or "")
    return CITIES[p["city"]]["name"] + (" " + a["name"] if a else "")


def url(base, rel):
    return rel if rel.startswith(("http://", "https://")) else base + rel


def detail_url(base, p):
    return base + ("product_x.php" if p["diff"] == 1 else "peripheral_x.php") + "?id=" + p["id"]


def row(base, p):
    return {"id": p["id"], "image": url(base, p["images"][0]) if p["images"] else url(base, "img/none.png"),
            "price": p["price"], "title": p["title"], "area": area_name(p),
            "renzheng": p["renzheng"], "top": p["top"], "type": p["type"]}


def user_of(token):
    acc = TOKENS.get(token) if token else None
    return USERS.get(acc) if acc else None


def new_token(account):
    t = secrets.token_hex(16)
    TOKENS[t] = account
    return t


def drop_tokens(account):
    for t in [t for t, a in TOKENS.items() if a == account]:
        del TOKENS[t]


def price_num(p):
    try:
        return float(p["price"])
    except ValueError:
        return 0.0


def png(w, h, rgb):
    raw = zlib.compress((b"\x00" + bytes(rgb) * w) * h)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", raw) + chunk(b"IEND", b""))


def sniff(data):
    for magic, kind in ((b"\x89PNG", "image/png"), (b"\xff\xd8", "image/jpeg")):
        if data.startswith(magic):
            return kind
    return "application/octet-stream"


def page(title, body):
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            "<title>%s</title></head><body><h1>%s</h1>%s</body></html>"
            % (html.escape(title), html.escape(title), body))


def goods_list(base, goods, none_text):
    if not goods:
        return "<p class=\"empty\">%s</p>" % html.escape(none_text)
    items = []
    for p in goods:
        r = row(base, p)
        items.append("<li><a href=\"%s\"><img src=\"%s\" width=\"80\" alt=\"\"> %s</a> %s · %s</li>" % (
            html.escape(detail_url(base, p)), html.escape(r["image"]), html.escape(p["title"]),
            html.escape(price_text(p)), html.escape(place(p))))
    return "<ul>%s</ul>" % "".join(items)


def price_text(p):
    return "面议" if price_num(p) == 0 else "¥" + p["price"]


# ---------------------------------------------------------------- endpoints
# Each takes (q, base): q maps a parameter name to its value, base is "http://HOST/land/api/".
# It returns a dict (JSON answer) or a str (HTML page).

def city_php(q, base):
    if q.get("type") == "1":
        c = city_by_name(q.get("city", ""))
        return ok(info={"CityID": c["id"], "CityName": c["name"]}) if c else fail("没有该城市")
    return ok(info={"hot": [{"id": c["id"], "title": c["name"]} for c in CITIES.values() if c.get("hot")],
                    "city": [{"id": c["id"], "title": c["name"]} for c in CITIES.values()]})


def home_php(q, base):
    ads = [{"image": url(base, b["image"]), "type": b["type"],
            "address": url(base, b["address"]) if b["type"] == "url" else b["address"]} for b in D["banners"]]
    cats = [{"id": c["id"], "image": url(base, c["image"]), "title": c["title"],
             "sub": [{"id": s["id"], "title": s["title"]} for s in c["sub"]]} for c in CATS]
    per = [{"id": c["id"], "image": url(base, c["image"]), "title": c["title"]} for c in PCATS.values()]
    rec = []
    for r in D["recommend"]:
        p = PRODUCTS.get(r["id"])
        if p:
            rec.append({"id": p["id"], "title": p["title"], "image": row(base, p)["image"],
                        "color": r["color"], "type": p["type"]})
    return ok(info={"advertisement": ads, "caterory": cats, "peripheral": per, "recommend": rec})


def filters(q, diff):
    cid = city_of(q.get("city", ""))
    areas = []
    if cid:
        c = CITIES[cid]
        areas = [{"id": c["id"], "title": "全" + c["name"]}] + [{"id": a["id"], "title": a["name"]}
                                                              for a in c.get("areas", [])]
    pid = q.get("pid", "")
    if diff == 1:
        parent = SUBS[pid]["parent"] if pid in SUBS else pid if pid in CAT_IDS else None
        cats = []
        if parent:
            c = CAT_IDS[parent]
            cats = [{"id": c["id"], "title": "全部" + c["title"]}] + [{"id": s["id"], "title": s["title"]}
                                                                    for s in c["sub"]]
    else:
        cats = [{"id": c["id"], "title": c["title"]} for c in PCATS.values()]
    return ok(info={"city": areas, "category": cats,
                    "sort": [{"id": s["id"], "title": s["title"]} for s in SORTS]})


def listing(q, base, diff):
    if diff == 1:
        cat = q.get("pid", "")
    else:
        cat = q.get("pid", "") if empty(q.get("cat", "")) else q["cat"]
    search = q.get("search", "").strip().lower()
    goods = [p for p in PRODUCTS.values() if p["diff"] == diff and in_place(p, q.get("city", ""))
             and in_cat(p, cat) and search in p["title"].lower()]
    by = next((s["by"] for s in SORTS if s["id"] == q.get("sort")), SORTS[0]["by"])
    key = (lambda p: price_num(p)) if by.lstrip("-") == "price" else (lambda p: int(p["id"]))
    goods.sort(key=key, reverse=by.startswith("-"))
    goods.sort(key=lambda p: p["top"] != "1")  # stable: top ones first, each group in sort order
    try:
        n = max(0, int(q.get("p", "0")))
    except ValueError:
        n = 0
    return ok(info=[row(base, p) for p in goods[n * PAGE:(n + 1) * PAGE]])


def detail(q, base, diff):
    p = PRODUCTS.get(q.get("id", ""))
    if not p or p["diff"] != diff:
        return page("信息不存在", "<p>该信息不存在或已删除。</p>"), 404
    cat = SUBS[p["cat"]]["title"] if diff == 1 else PCATS[p["cat"]]["title"]
    flags = ("求购" if p["type"] == "1" else "出售") + (" · 已认证" if p["renzheng"] == "1" else "") \
        + (" · 置顶" if p["top"] == "1" else "")
    imgs = "".join("<p><img src=\"%s\" style=\"max-width:100%%\" alt=\"\"></p>" % html.escape(url(base, i))
                   for i in p["images"])
    e = html.escape
    body = ("<p class=\"price\">%s</p><p>%s · %s</p><p>地区：%s</p><p>地址：%s</p><p>数量：%s</p>"
            "<div class=\"text\">%s</div>%s<p>联系人：%s <a href=\"tel:%s\">%s</a></p>") % (
        e(price_text(p)), e(cat), e(flags), e(place(p)),
        e(p.get("address", "")), e(p.get("num", "")), e(p.get("text", "")), imgs,
        e(p.get("linkMan", "")), e(p.get("tel", "")), e(p.get("tel", "")))
    return page(p["title"], body)


def search_php(q, base):
    s = q.get("search", "").strip().lower()
    if not s:
        return fail("请输入关键字", list=[])
    goods = [p for p in PRODUCTS.values() if in_place(p, q.get("city", "")) and s in p["title"].lower()]
    out = []
    for c in CATS:
        subs = []
        for sc in c["sub"]:
            n = sum(1 for p in goods if p["diff"] == 1 and p["cat"] == sc["id"])
            if n:
                subs.append({"id": sc["id"], "name": sc["title"], "pid": c["id"], "num": str(n), "type": "1"})
        if subs:
            out.append({"id": c["id"], "name": c["title"], "num": str(sum(int(x["num"]) for x in subs)),
                        "type": "1", "cat": subs})
    for c in PCATS.values():
        n = sum(1 for p in goods if p["diff"] == 2 and p["cat"] == c["id"])
        if n:
            out.append({"id": c["id"], "name": c["title"], "num": str(n), "type": "2"})
    return ok(list=out)


def cat_function_php(q, base):
    if q.get("type") != "proCat" or q.get("id") not in ("1", "2"):
        return fail("参数错误")
    if q["id"] == "1":
        cat = [{"id": c["id"], "name": c["title"], "cat": [{"id": s["id"], "name": s["title"]} for s in c["sub"]]}
               for c in CATS]
    else:
        cat = [{"id": c["id"], "name": c["title"]} for c in PCATS.values()]
    city = [{"CityID": p["id"], "CityName": p["name"],
             "subclass": [{"CityID": c["id"], "CityName": c["name"]} for c in p["cities"]]} for p in PROVINCES]
    return ok(cat=cat, city=city)


def send_php(q, base):
    phone, kind = q.get("phone", "").strip(), q.get("type", "")
    if not (len(phone) == 11 and phone.isdigit() and phone[0] == "1"):
        return fail("请输入合法的手机号")
    known = any(u.get("tel") == phone for u in USERS.values())
    if kind == "1" and known:
        return fail("该手机号已注册")
    if kind == "2" and not known:
        return fail("该手机号未注册")
    if kind not in ("1", "2"):
        return fail("参数错误")
    CODES[phone] = str(random.randint(100000, 999999))
    # The SMS itself: the code goes to the phone (here, a line on standard output), never in the answer.
    print("SMS to %s: %s" % (phone, CODES[phone]), flush=True)
    return ok(message="验证码已发送")


def code_ok(q):
    """The code the phone was last sent; right once, then spent."""
    phone, code = q.get("phone", "").strip(), q.get("code", "").strip()
    if not code or CODES.get(phone) != code:
        return False
    del CODES[phone]
    return True


def send_yz_php(q, base):
    if not code_ok(q):
        return fail("验证码错误")
    VERIFIED.add(q["phone"].strip())
    return ok(message="验证成功")


def register_php(q, base):
    acc, pwd, tel = q.get("account", "").strip(), q.get("password", ""), q.get("tel", "").strip()
    if not acc or not pwd:
        return fail("请输入账号和密码")
    if acc in USERS:
        return fail("该账号已存在")
    if tel and any(u.get("tel") == tel for u in USERS.values()):
        return fail("该手机号已注册")
    if tel and tel not in VERIFIED:
        return fail("手机号未验证")
    VERIFIED.discard(tel)
    # The app sends the plain password here (ActivityRegist) but its MD5 everywhere else.
    USERS[acc] = {"account": acc, "password": md5(pwd), "tel": tel, "pic": ""}
    return ok(token=new_token(acc), message="注册成功")


def login_php(q, base):
    if q.get("type") == "zx":
        if TOKENS.pop(q.get("token", ""), None) is None:
            return fail("未登录")
        return ok(message="已注销")
    u = USERS.get(q.get("name", "").strip())
    if not u or u["password"] != q.get("password", "").strip().lower():
        return fail("账号或密码错误")
    return ok(token=new_token(u["account"]), pic=url(base, u["pic"]) if u["pic"] else "", message="登录成功")


def updatepwd_php(q, base):
    u = USERS.get(q.get("account", "").strip())
    new = q.get("newpwd", "").strip().lower()
    if not u or u["password"] != q.get("oldpwd", "").strip().lower():
        return fail("原密码错误")
    if not new:
        return fail("请输入新密码")
    u["password"] = new
    drop_tokens(u["account"])
    return ok(message="修改成功")


def forgetpwd_php(q, base):
    phone, new = q.get("phone", "").strip(), q.get("newpwd", "").strip().lower()
    u = next((u for u in USERS.values() if u.get("tel") and u["tel"] == phone), None)
    if not u:
        return fail("该手机号未注册")
    if not new:
        return fail("请输入新密码")
    if not code_ok(q):
        return fail("验证码错误")
    u["password"] = new
    drop_tokens(u["account"])
    return ok(message="密码已重置")


def keep(q, store, again):
    u = user_of(q.get("token", ""))
    if not u:
        return fail("请先登录")
    p = PRODUCTS.get(q.get("pid", ""))
    if not p:
        return fail("信息不存在")
    mine = store.setdefault(u["account"], [])
    if p["id"] in mine:
        if again is not None:
            return fail(again)
        mine.remove(p["id"])
    mine.append(p["id"])
    return ok(info=len(mine))


def favorites_add_php(q, base):
    return keep(q, FAVS, "已收藏过")


def log_add_php(q, base):
    r = keep(q, LOGS, None)
    if r["returns"] == 1:
        r["info"] = "已记录浏览"
    return r


def mine_page(q, base, store, title, none_text):
    u = user_of(q.get("token", ""))
    if not u:
        return page(title, "<p>请先登录</p>")
    goods = [PRODUCTS[i] for i in reversed(store.get(u["account"], [])) if i in PRODUCTS]
    return page(title, goods_list(base, goods, none_text))


def favorites_php(q, base):
    return mine_page(q, base, FAVS, "我的收藏", "还没有收藏")


def log_php(q, base):
    return mine_page(q, base, LOGS, "浏览记录", "还没有浏览记录")


def upload_img_php(q, base):
    kind = q.get("type", "img") or "img"
    if kind not in ("img", "logo"):
        return fail("参数错误")
    u = user_of(q.get("token", "")) if kind == "logo" else None
    if kind == "logo" and not u:
        return fail("请先登录")
    try:
        data = bytes.fromhex(q.get("image", ""))
    except ValueError:
        data = b""
    if not data:
        return fail("图片数据错误")
    uid = str(next(NEXT_UPLOAD))
    UPLOADS[uid] = data
    if u:
        u["pic"] = "upload/" + uid
        return ok(id=uid, pic=url(base, u["pic"]))
    return ok(id=uid)


def upload_img_del_php(q, base):
    return ok(message="已删除") if UPLOADS.pop(q.get("id", ""), None) is not None else fail("图片不存在")


def fabu_php(q, base):
    u = user_of(q.get("token", ""))
    if not u:
        return fail("请先登录")
    diff, cat = q.get("diff", ""), None
    if diff == "1":
        cat = q.get("pid") if q.get("pid") in SUBS else None
    elif diff == "2":
        cat = q.get("parid") if q.get("parid") in PCATS else None
    if not cat:
        return fail("请选择分类")
    city = q.get("CityID", "")
    if city not in CITIES:
        return fail("请选择区域")
    title = q.get("title", "").strip()
    if not title:
        return fail("请输入主题")
    if q.get("type") not in ("1", "2"):
        return fail("请选择求购还是售卖")
    price = q.get("price", "").strip() or "0"
    try:
        float(price)
    except ValueError:
        return fail("价格错误")
    ids = [i for i in q.get("image", "").split(",") if i.strip()]
    if any(i.strip() not in UPLOADS for i in ids):
        return fail("图片不存在，请重新上传")
    address = q.get("address", "")
    area = next((a["id"] for a in CITIES[city].get("areas", []) if a["name"] in address), None)
    pid = str(next(NEXT_PRODUCT))
    PRODUCTS[pid] = {"id": pid, "diff": int(diff), "cat": cat, "city": city, "area": area, "title": title,
                     "price": price, "type": q["type"], "renzheng": "0", "top": "0",
                     "images": ["upload/" + i.strip() for i in ids], "text": q.get("content", ""),
                     "tel": q.get("tel", ""), "linkMan": q.get("linkMan", ""), "address": address,
                     "num": q.get("num", "")}
    return ok(info=pid, message="发布成功")


def pbl_index_php(q, base):
    cid = city_of(q.get("cityId", ""))
    goods = sorted((p for p in PRODUCTS.values() if not cid or p["city"] == cid),
                   key=lambda p: int(p["id"]), reverse=True)[:20]
    title = "逛一逛" + (" · " + CITIES[cid]["name"] if cid else "")
    return page(title, goods_list(base, goods, "这里还没有信息"))


ROUTES = {
    "city.php": city_php, "home.php": home_php,
    "category.php": lambda q, b: filters(q, 1), "category_per.php": lambda q, b: filters(q, 2),
    "product.php": lambda q, b: listing(q, b, 1), "peripheral.php": lambda q, b: listing(q, b, 2),
    "product_x.php": lambda q, b: detail(q, b, 1), "peripheral_x.php": lambda q, b: detail(q, b, 2),
    "search.php": search_php, "cat_function.php": cat_function_php, "send.php": send_php, "send_yz.php": send_yz_php,
    "register.php": register_php, "login.php": login_php, "updatepwd.php": updatepwd_php,
    "forgetpwd.php": forgetpwd_php, "favorites_add.php": favorites_add_php, "favorites.php": favorites_php,
    "log_add.php": log_add_php, "log.php": log_php, "uploadImg.php": upload_img_php,
    "uploadImg_del.php": upload_img_del_php, "fabu.php": fabu_php, "pbl/index.php": pbl_index_php,
}


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    server_version = "land-server"

    def log_message(self, *args):  # quiet
        pass

    def do_GET(self):
        self.handle_any(b"")

    def do_POST(self):
        n = int(self.headers.get("Content-Length") or 0)
        self.handle_any(self.rfile.read(n) if n > 0 else b"")

    def send(self, status, ctype, body):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self, body):
        parts = urlsplit(self.path)
        if not parts.path.startswith(PREFIX):
            return self.send(404, "text/plain; charset=utf-8", b"not found")
        name = parts.path[len(PREFIX):]
        base = "http://%s%s" % (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port, PREFIX)
        if name.startswith("img/") and name.endswith(".png"):
            rgb = hashlib.md5(name.encode("utf-8")).digest()[:3]
            return self.send(200, "image/png", png(160, 120, rgb))
        if name.startswith("upload/"):
            with LOCK:
                data = UPLOADS.get(name[len("upload/"):])
            return self.send(200, sniff(data), data) if data is not None else \
                self.send(404, "text/plain; charset=utf-8", b"not found")
        q = {}
        for src in (parts.query, body.decode("utf-8", "replace")):
            for k, v in parse_qs(src, keep_blank_values=True).items():
                q[k] = v[-1]
        fn = ROUTES.get(name)
        if fn is None:
            return self.send(404, "application/json; charset=utf-8",
                             json.dumps(fail("没有这个接口"), ensure_ascii=False).encode("utf-8"))
        try:
            with LOCK:
                out = fn(q, base)
        except Exception as e:  # a bug here: answer 500 with the cause rather than print it
            out = (fail("server error: %s: %s" % (type(e).__name__, e)), 500)
        status = 200
        if isinstance(out, tuple):
            out, status = out
        if isinstance(out, str):
            return self.send(status, "text/html; charset=utf-8", out.encode("utf-8"))
        self.send(status, "application/json; charset=utf-8", json.dumps(out, ensure_ascii=False).encode("utf-8"))


def main():
    if len(sys.argv) != 2 or not sys.argv[1].isdigit():
        sys.exit("usage: python3 land_server.py PORT")
    try:
        server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    except OSError as e:
        sys.exit("land-server: cannot listen on 127.0.0.1:%s: %s" % (sys.argv[1], e.strerror))
    server.daemon_threads = True
    print("land-server listening on http://127.0.0.1:%d%s" % (server.server_port, PREFIX), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
