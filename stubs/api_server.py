#!/usr/bin/env python3
"""Stand-in for the app's API server, which cannot be had here.

Answers every call the app makes from a JSON data file: users (e-mail, password, bearer token, fraud
flag, their courses and archived courses), courses and the visitors' country. A missing or unknown
bearer token is not authorized: 405, as the app expects. Prints each request, with its body and visit.
Usage: api_server.py DATA_FILE [PORT]   (the app's setting api_endpoint points at port 8089)
"""
import json
import re
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

data = json.load(open(sys.argv[1]))
courses = {course["id"]: course for course in data["courses"]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(*self.route("GET", ""))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        self.answer(*self.route("POST", body))

    def answer(self, status, reply):
        raw = json.dumps(reply).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def route(self, method, body):
        print(f"{method} {self.path} {body} {self.headers.get('X-Visit')}\n", end="", flush=True)
        url = urlsplit(self.path)
        path, query, form = url.path, parse_qs(url.query), parse_qs(body)
        if (method, path) == ("POST", "/auth/login"):
            user = next((u for u in data["users"] if [u["email"]] == form.get("email")
                         and [u["password"]] == form.get("password")), None)
            return (200, {"access_token": user["token"]}) if user else (401, {"detail": "wrong e-mail or password"})
        if path == "/visits":
            visitor = self.headers.get("X-Visitor") or uuid.uuid4().hex
            return 200, {"hash": uuid.uuid4().hex, "visitor": {"hash": visitor}, "country": {"id": data["country"]}}
        if path == "/devices":
            return 200, {"event": query["event"][0]}
        course = re.fullmatch(r"/courses/(\d+)(/enroll)?", path)
        if course and int(course[1]) not in courses:
            return 404, {"detail": "no such course"}
        if course and method == "GET":
            return 200, courses[int(course[1])]
        token = self.headers.get("Authorization", "").removeprefix("Bearer ")
        me = next((u for u in data["users"] if u["token"] == token), None)
        if not me:
            return 405, {"detail": "not authorized"}
        if path == "/users/me":
            return 200, {"id": me["id"], "email": me["email"]}
        fraud = re.fullmatch(r"/users/(\d+)/fraud", path)
        if fraud:
            user = next((u for u in data["users"] if u["id"] == int(fraud[1]) and u["fraud"]), None)
            return (200, {"id": user["id"], "email": user["email"]}) if user else (404, {"detail": "not a fraud"})
        if path in ("/users/me/courses", "/users/me/archived-courses"):
            ids = me["courses" if path.endswith("/courses") else "archived"]
            page, size = int(query["page"][0]), int(query["page_size"][0])
            return 200, {"count": len(ids), "results": [courses[i] for i in ids[(page - 1) * size:page * size]]}
        if course:
            if int(course[1]) not in me["courses"]:
                me["courses"].append(int(course[1]))
            return 200, courses[int(course[1])]
        return 404, {"detail": "no such call"}

    def log_message(self, *args):
        pass


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8089), Handler).serve_forever()
