// The game server's cloud code, in the local stand-in for the hosted Parse backend.

// Pushes {alert: message, gameId} to every installation of the player recipientId.
Parse.Cloud.define('sendPushToUser', async (request) => {
  const { gameId, recipientId, message } = request.params;
  const query = new Parse.Query(Parse.Installation);
  query.equalTo('playerId', recipientId);
  await Parse.Push.send({ where: query, data: { alert: message, gameId } }, { useMasterKey: true });
  return 'sent';
});
