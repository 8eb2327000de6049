# Stand-in for the app's two servers (the group's cloud server and the chosen
# hospital's server), for the project's tests and the start command.
# Data: data.json beside this file; state is kept in memory (see stub/state).
# Usage: python3 stubs/server.py [port]   (default 5155, on 127.0.0.1)
import html, json, os, secrets, signal, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    D = json.load(f)
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 5155
BASE = 'http://127.0.0.1:%d/' % PORT
LOCK = threading.Lock()
STATE = {'sessions': {}, 'devices': {}, 'calls': []}
PNGS = {'man.png', 'woman.png'} | {n['PICFILENAME'] for n in D['news']}
OK, NOT_FOUND = {'success': 1}, {'success': 0, 'msg': 'not found'}
MAIN = '<p><a href="#" onclick="android.returnMain();return false">返回主页</a></p>'


def menus(names):
    out = []
    for n in names:
        m = dict(D['menus'][n], Name=n)
        if m['WebViewUrl']:
            m['WebViewUrl'] = BASE + m['WebViewUrl']
        out.append(m)
    return {'data': {'Items': out}}


def doctor(login):
    return {k: v for k, v in D['doctors'][login].items() if k not in ('pwd', 'menus')}


def hospitals(key):
    return [{'ServiceIp': '127.0.0.1', 'ServiceName': h['ServiceName'], 'ServicePort': str(PORT)}
            for h in D['hospitals'] if h['key'] == key]


def e(s):
    return html.escape(str(s or ''))


def page(title, body, script=''):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
            '<title>%s</title></head><body><h3>%s</h3>%s%s<script>%s</script></body></html>'
            % (e(title), e(title), body, MAIN, script))


def chooser(labels, data, call):
    # (list of links, script): link i runs pick(i), which hands data[i] (as X[i]) to the bridge
    return ('<ul>%s</ul>' % ''.join('<li><a href="#" onclick="return pick(%d)">%s</a></li>' % (i, e(t))
                                    for i, t in enumerate(labels)),
            'var X=%s;function pick(i){%s;return false}' % (json.dumps(data).replace('</', '<\\/'), call))


def paras(pairs):
    return ''.join('<p>%s：%s</p>' % (e(k), e(v)) for k, v in pairs)


class H(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, *a):
        pass

    def do_GET(self):
        u = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
        self.f = {k.lower(): v for k, v in parse_qsl(u.query + '&' + body, keep_blank_values=True)}
        self.cookies = dict(c.strip().split('=', 1) for c in (self.headers.get('Cookie') or '').split(';') if '=' in c)
        self.out_cookies = []
        p = u.path.strip('/').lower()
        with LOCK:
            STATE['calls'] = (STATE['calls'] + [p])[-50:]
        try:
            self.route(p)
        except Exception as ex:
            self.json({'success': 0, 'msg': repr(ex)}, 500)

    do_POST = do_GET

    def q(self, name):
        return self.f.get(name.lower(), '')

    def send(self, code, ctype, data):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        for c in self.out_cookies:
            self.send_header('Set-Cookie', c + '; Path=/')
        self.end_headers()
        self.wfile.write(data)

    def json(self, o, code=200):
        with LOCK:  # o may be the live STATE
            data = json.dumps(o, ensure_ascii=False).encode('utf-8')
        self.send(code, 'application/json; charset=utf-8', data)

    def html(self, title, body, script=''):
        self.send(200, 'text/html; charset=utf-8', page(title, body, script).encode('utf-8'))

    def session(self, create=False):
        with LOCK:
            s = STATE['sessions'].get(self.cookies.get('sessionId'))
            if s is None and create:
                sid = self.cookies['sessionId'] = secrets.token_hex(12)
                s = STATE['sessions'][sid] = {'user': None, 'deptCode': None, 'deptName': None, 'patientId': None}
                self.out_cookies.append('sessionId=' + sid)
        return s

    def device(self, **kw):
        with LOCK:
            d = STATE['devices'].setdefault(self.q('androidDevice') or self.q('deviceId'),
                                            {'pushType': None, 'status': None, 'userId': None, 'added': False})
            d.update(kw)
        self.json(OK)

    def route(self, p):
        if p in ROUTES:
            return ROUTES[p](self)
        name = p.rsplit('/', 1)[-1]
        if p.startswith('page/'):
            return self.info_page(p[5:])
        if p.startswith('upload/') and name in PNGS or name == 'mhdoctor.apk':
            with open(os.path.join(HERE, name), 'rb') as f:
                return self.send(200, 'image/png' if name in PNGS else 'application/vnd.android.package-archive', f.read())
        self.json(NOT_FOUND, 404)

    # ---- JSON calls ----
    def purview(self):
        no = self.q('staffNo')
        mine = [d['menus'] for d in D['doctors'].values() if no and no in [d['StaffNo']] + d['StaffNo'].split('/')]
        self.json(menus(mine[0] if mine else []))

    def guides(self):
        self.json({'Items': [{'Name': g['Name'], 'Url': BASE + 'guide/page?id=%d' % i}
                             for i, g in enumerate(D['guides'], 1)]})

    def news(self):
        self.json([{'TITLE': n['TITLE'], 'PICURL': BASE + 'Upload/' + n['PICFILENAME'],
                    'LINKURL': BASE + 'news/page?id=%d' % i, 'PICFILENAME': n['PICFILENAME']}
                   for i, n in enumerate(D['news'], 1)])

    def logon(self):
        name, pwd = self.q('userName'), self.q('pwd')
        if D['doctors'].get(name, {}).get('pwd') != pwd or not name:
            return self.json({'success': 0, 'msg': '用户名或密码错误', 'data': []})
        s = self.session()
        if s is None or s['user'] not in (None, name):
            self.cookies.pop('sessionId', None)
            s = self.session(create=True)
        with LOCK:
            s.update(user=name, deptCode=None, deptName=None, patientId=None, device=self.q('androidDevice') or None)
        self.json({'success': 1, 'msg': '登录成功', 'loginUserName': name, 'loginPwd': pwd, 'data': [doctor(name)]})

    def logout(self):
        with LOCK:
            STATE['sessions'].pop(self.cookies.get('sessionId'), None)
        self.out_cookies.append('sessionId=; Max-Age=0')
        self.json(OK)

    def set_session(self, cookie=None, **kw):
        s = self.session(create=True)
        with LOCK:
            s.update(kw)
        if cookie:
            self.out_cookies.append(cookie)
        self.json(OK)

    # ---- pages ----
    def info_page(self, name):
        title = next((m for m, v in D['menus'].items() if (v['WebViewUrl'] or '').split('?')[0] == 'page/' + name), name)
        self.html(title, '<p>这是“%s”页面（测试用）。</p>' % e(title) + paras(self.f.items()))

    def text_page(self, lst, key):
        i = self.q('id')
        if not (i.isdigit() and 0 < int(i) <= len(lst)):
            return self.json(NOT_FOUND, 404)
        it = lst[int(i) - 1]
        self.html(it[key], '<p>%s</p>' % e(it['text']))

    def org_page(self):
        hs = hospitals(self.q('key'))
        self.html('选择医院', *chooser([h['ServiceName'] for h in hs], hs, 'android.selectHospital(JSON.stringify(X[i]))'))

    def login_page(self):
        body = ('<form onsubmit="return go()"><p>用户名 <input id="u"></p><p>密码 <input id="p" type="password"></p>'
                '<input id="d" type="hidden" value="%s"><button>登录</button></form><p id="msg"></p>'
                % e(self.q('androidDevice')))
        script = ('function v(i){return encodeURIComponent(document.getElementById(i).value)}'
                  'function go(){var x=new XMLHttpRequest();x.open("POST","/account/logon");'
                  'x.setRequestHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");'
                  'x.onload=function(){var r=JSON.parse(x.responseText);if(r.success==1)android.logon(x.responseText);'
                  'else document.getElementById("msg").textContent=r.msg};'
                  'x.send("userName="+v("u")+"&pwd="+v("p")+"&androidDevice="+v("d"));return false}')
        self.html('医生登录', body, script)

    def logged_in(self, title, make):
        u = (self.session() or {}).get('user')
        if u not in D['doctors']:
            return self.html(title, '<p>请先登录。<a href="/account/login">登录</a></p>')
        self.html(title, make(D['doctors'][u], u))

    def account_page(self):
        s = self.session()
        self.logged_in('我的账户', lambda d, u: paras([('医生', d['StaffNo']), ('当前科室', s['deptName'] or '未选择')])
                       + '<ul>%s</ul>' % ''.join('<li>%s（%s）</li>' % (e(x['DeptName']), e(x['DeptCode'])) for x in d['DeptList'])
                       + '<p><a href="#" onclick="android.changeDept();return false">切换科室</a></p>'
                       '<p><a href="#" onclick="android.logout();return false">退出登录</a></p>')

    def userinfo_page(self):
        self.logged_in('个人信息', lambda d, u: paras(
            [('姓名', d['UserName']), ('工号', d['StaffNo']), ('电话', d['TelephoneNo']),
             ('科室', '、'.join(x['DeptName'] for x in d['DeptList']))]))

    def message_page(self):
        self.logged_in('消息', lambda d, u: ''.join(
            '<div><b>%s</b> <small>%s</small><p>%s</p></div>' % (e(m['title']), e(m['time']), e(m['text']))
            for m in D['messages'].get(u, [])) or '<p>暂无消息。</p>')

    def patient_list_page(self):
        s = self.session() or {}
        dc = s.get('deptCode')
        ps = [{k: v for k, v in p.items() if k != 'DeptCode'} for p in D['patients'] if not dc or p['DeptCode'] == dc]
        self.html('患者列表', *chooser(['%s %s %s' % (p['PatientName'], p['PatientSex'], p['DiagnoseName']) for p in ps], ps,
                                      'var x=new XMLHttpRequest();x.open("GET","/patient/SetPatientId?patientId="+'
                                      'encodeURIComponent(X[i].PatientId));'
                                      'x.onload=function(){android.selectPatient(JSON.stringify(X[i]))};x.send()'))

    def patient_page(self):
        pid = (self.session() or {}).get('patientId') or self.cookies.get('patientId')
        p = [x for x in D['patients'] if x['PatientId'] == pid]
        self.html('患者信息', paras((n, p[0][k]) for n, k in zip(
            '编号 姓名 性别 电话 诊断 科室'.split(), 'PatientId PatientName PatientSex Telephone DiagnoseName VisitDept'.split())) if p else '<p>未选择患者。</p>')


ROUTES = {
    'app/getversioninfojson': lambda h: h.json(D['version']),
    'app/getmenulistjson': lambda h: h.json(menus(D['generalMenus'])),
    'app/getmenupurviewlistjson': H.purview,
    'api/org/getlist': lambda h: h.json({'data': hospitals(h.q('key'))}),
    'app/geturljson': lambda h: h.json({'data': {'Items': D['urls']}}),
    'guide/getguidelistjson': H.guides,
    'app/getheadlinenewsjson': H.news,
    'account/logon': H.logon,
    'account/logout': H.logout,
    'account/setcurrentdept': lambda h: h.set_session(deptCode=h.q('deptCode'), deptName=h.q('deptName')),
    'account/logoutpatient': lambda h: h.set_session('patientId=; Max-Age=0', patientId=None),
    'patient/setpatientid': lambda h: h.set_session('patientId=' + h.q('patientId'), patientId=h.q('patientId')),
    'app/setpushdevicecookie': lambda h: (h.out_cookies.append('deviceId=' + h.q('deviceId')),
                                          h.device(pushType=h.q('pushType'))),
    'app/addpushandroiddevice': lambda h: h.device(added=True),
    'app/updateandroiddevicestatus': lambda h: h.device(status=h.q('status')),
    'app/updateuseridbyandroiddevice': lambda h: h.device(userId=h.q('userId')),
    'app/updatepushandroiddevice': lambda h: h.device(userId=h.q('userId')),
    'stub/state': lambda h: h.json(STATE),
    'guide/page': lambda h: h.text_page(D['guides'], 'Name'),
    'news/page': lambda h: h.text_page(D['news'], 'TITLE'),
    'home/orglist': H.org_page,
    'account/login': H.login_page,
    'account/index': H.account_page,
    'account/userinfo': H.userinfo_page,
    'message/index': H.message_page,
    'patient/patientlist': H.patient_list_page,
    'patient/patientinfo': H.patient_page,
}


def main():
    srv = ThreadingHTTPServer(('127.0.0.1', PORT), H)
    srv.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        srv.server_close()


if __name__ == '__main__':
    main()
