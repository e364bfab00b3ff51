#!/usr/bin/env bash
# Starts or stops what the tests need: PostgreSQL and the local parse-server (stubs/parse-server),
# which stands in for the game's hosted Parse backend. "stop" stops only what "start" started.
set -euo pipefail
cd "$(dirname "$0")/.."
RUN=target/backend
HEALTH=http://localhost:1337/parse/health
mkdir -p "$RUN"
case "${1:-start}" in
start)
    if ! pg_lsclusters -h | grep -q online; then
        pg_ctlcluster 15 main start
        touch "$RUN/started-postgres"
    fi
    pg() { runuser -u postgres -- psql -tAc "$1"; }
    [ "$(pg "SELECT 1 FROM pg_roles WHERE rolname = 'jalnoza'")" = 1 ] \
        || pg "CREATE ROLE jalnoza LOGIN PASSWORD 'jalnoza'"
    [ "$(pg "SELECT 1 FROM pg_database WHERE datname = 'jalnoza'")" = 1 ] \
        || runuser -u postgres -- createdb -O jalnoza jalnoza
    if ! curl -sf "$HEALTH" > /dev/null; then
        [ -d stubs/parse-server/node_modules ] || (cd stubs/parse-server && npm ci --no-audit --no-fund)
        nohup node stubs/parse-server/index.js > "$RUN/parse-server.log" 2>&1 &
        echo $! > "$RUN/parse-server.pid"
        for _ in $(seq 60); do
            curl -sf "$HEALTH" > /dev/null && break
            sleep 1
        done
        curl -sf "$HEALTH" > /dev/null || { cat "$RUN/parse-server.log"; exit 1; }
    fi
    ;;
stop)
    if [ -f "$RUN/parse-server.pid" ]; then
        kill "$(cat "$RUN/parse-server.pid")" 2> /dev/null || true
        rm -f "$RUN/parse-server.pid"
    fi
    if [ -f "$RUN/started-postgres" ]; then
        pg_ctlcluster 15 main stop
        rm -f "$RUN/started-postgres"
    fi
    ;;
esac
