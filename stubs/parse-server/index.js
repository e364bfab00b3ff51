// Stand-in for the game's hosted Parse backend: the real parse-server from npm on a local
// PostgreSQL, with the game server's cloud code (cloud/main.js). Push delivery to phones is the
// host's part and is not rebuilt: the push adapter below records each delivery, one JSON line per
// installation, in PUSH_LOG, where tests read it.
const fs = require('fs');
const path = require('path');
// The default logger is made when parse-server loads, before the options below are read.
process.env.PARSE_SERVER_LOGS_FOLDER = path.join(__dirname, 'logs');
const { ParseServer } = require('parse-server');

const port = Number(process.env.PORT || 1337);
const pushLog = process.env.PUSH_LOG || path.join(__dirname, 'pushes.jsonl');

const recordingPushAdapter = {
  getValidPushTypes() {
    return ['android', 'ios'];
  },
  send(body, installations) {
    for (const installation of installations) {
      fs.appendFileSync(pushLog, JSON.stringify({
        installationId: installation.installationId,
        playerId: installation.playerId,
        data: body.data,
      }) + '\n');
    }
    return Promise.resolve(installations.map((installation) => ({ device: installation, transmitted: true })));
  },
};

ParseServer.startApp({
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: process.env.PARSE_MASTER_KEY || 'jalnoza-local-master-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://jalnoza:jalnoza@127.0.0.1:5432/jalnoza',
  serverURL: `http://localhost:${port}/parse`,
  mountPath: '/parse',
  port,
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  allowClientClassCreation: true,
  push: { adapter: recordingPushAdapter },
}).then(() => console.log(`parse-server on http://localhost:${port}/parse`));
